package ee.dordetro.pldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ee.dordetro.pldroid.activity.MyActivity;
import ee.dordetro.pldroid.activity.SettingsActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        device.close();
        if (server != null) {
            server.close();
        }
    }

    /**
     * Starts the stand-in host on a free port and returns the port.
     */
    protected int startHost() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread host = new Thread(() -> {
            try {
                new StandInHost().serve(server);
            } catch (IOException closed) {
                // the test is over
            }
        });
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
        device.perform("pref profilePort " + (port == 0 ? 1 : port));
        if (port == 0) {
            device.perform("pref autoconnect");
        }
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

    protected int trialSecondsLeft() {
        String[] minutesSeconds = device.screen().replaceAll("(?s).*\\| trial (\\d+:\\d+).*", "$1").split(":");
        return Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]);
    }
}
