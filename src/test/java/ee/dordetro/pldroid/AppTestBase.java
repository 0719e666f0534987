package ee.dordetro.pldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import ee.dordetro.pldroid.activity.MyActivity;
import ee.dordetro.pldroid.activity.SettingsActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.camera.PictureFrames;
import standin.host.StandInHost;

/**
 * The app from its launcher as Device runs it, with a stand-in host on 127.0.0.1 where a test
 * needs one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Device device = new Device();
    private ServerSocket server;

    @After
    public void tearDown() throws IOException {
        // Cleared so a picture set by one test is not seen by the next.
        System.clearProperty(PictureFrames.PICTURE_PROPERTY);
        device.close();
        if (server != null) {
            server.close();
        }
    }

    /**
     * Starts the stand-in host on a free port and returns the port.
     */
    protected int startHost() throws IOException {
        // Port 0 lets the system pick a free port; loopback only, backlog 10.
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread host = new Thread(() -> {
            try {
                // Closing the server in tearDown ends serve with an IOException.
                new StandInHost().serve(server);
            } catch (IOException closed) {
                // the test is over
            }
        });
        // Daemon, so a host still serving does not keep the JVM alive.
        host.setDaemon(true);
        host.start();
        return server.getLocalPort();
    }

    /**
     * Launcher, Trial, first-start settings (127.0.0.1 and port, then the given actions), Back:
     * the main screen. Port 0 stands for no host: autoconnect is then turned off.
     */
    protected void startTrial(int port, String... settingsActions) throws Exception {
        device.start().perform("dialog Trial");
        assertEquals(SettingsActivity.class, device.top().getClass());
        device.perform("pref profileHost 127.0.0.1");
        // Port 0 is stored as 1 and autoconnect is toggled off.
        device.perform("pref profilePort " + (port == 0 ? 1 : port));
        if (port == 0) {
            device.perform("pref autoconnect");
        }
        // Extra actions run while the settings screen is still on top.
        perform(settingsActions);
        device.perform("back");
        assertEquals(MyActivity.class, device.top().getClass());
    }

    protected void perform(String... actions) throws Exception {
        for (String action : actions) {
            device.perform(action);
        }
    }

    protected void assertScreen(String... expected) {
        String screen = device.screen();
        for (String text : expected) {
            assertTrue(screen, screen.contains(text));
        }
    }

    /**
     * Gives the camera stand-in a picture of text encoded in format.
     */
    protected static void picture(BarcodeFormat format, String text, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules are black, the rest white.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("picture", ".png");
        // Deleted when the JVM exits, not when the test ends.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // PictureFrames reads the image path from this property.
        System.setProperty(PictureFrames.PICTURE_PROPERTY, file.getPath());
    }

    protected int trialSecondsLeft() {
        // (?s) lets the pattern span the whole multi-line screen; "2:05" gives 125 seconds.
        String[] minutesSeconds = device.screen().replaceAll("(?s).*\\| trial (\\d+:\\d+).*", "$1").split(":");
        return Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]);
    }
}
