package ee.dordetro.pldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ee.dordetro.pldroid.activity.MyActivity;
import ee.dordetro.pldroid.activity.SettingsActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.StandInHost;

/**
 * The app from its launcher, as the device runs it: licence check, trial, settings, terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Port 0 stands for no host: autoconnect is then turned off.
     */
    private void configure(int port) throws Exception {
        device.perform("dialog Trial");
        if (port == 0) {
            device.perform("pref autoconnect");
        }
        assertEquals(SettingsActivity.class, device.top().getClass());
        device.perform("pref profileHost 127.0.0.1");
        device.perform("pref profilePort " + port);
        device.perform("back");
        assertEquals(MyActivity.class, device.top().getClass());
    }

    @Test
    public void startWithoutLicenceOffersBuyAndTrial() {
        String screen = device.start().screen();
        assertTrue(screen, screen.contains("[dialog] No subscription"));
        assertTrue(screen, screen.contains("[Buy]  [Trial]  [Cancel]"));
    }

    @Test
    public void trialStartsMainScreenWithCountdown() throws Exception {
        device.start();
        configure(0);
        int before = trialSecondsLeft();
        device.perform("wait 3");
        assertEquals(before - 3, trialSecondsLeft());
    }

    private int trialSecondsLeft() {
        String[] minutesSeconds = device.screen().replaceAll("(?s).*\\| trial (\\d+:\\d+).*", "$1").split(":");
        return Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]);
    }

    @Test
    public void firstStartOpensSettingsAndLaterStartsReplayThem() throws Exception {
        device.start();
        configure(0);
        String hsid = device.screen().replaceAll("(?s).*HSID (\\d+).*", "$1");
        device.close();

        device.start().perform("dialog Trial");
        assertEquals(MyActivity.class, device.top().getClass());
        assertTrue(device.screen(), device.screen().contains("profile Default | HSID " + hsid));
    }

    @Test
    public void terminalRoundTripWithStandInHost() throws Exception {
        ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread host = new Thread(() -> {
            try {
                new StandInHost().serve(server);
            } catch (Exception closed) {
                // the test is over
            }
        });
        host.setDaemon(true);
        host.start();
        try {
            device.start();
            configure(server.getLocalPort());
            assertTrue(device.screen(), device.screen().contains("|      PLDroid       |"));
            device.perform("tap buttonOK");
            assertTrue(device.screen(), device.screen().contains("|Login - user id:    |"));
            device.perform("tap button7");
            device.perform("tap buttonOK");
            assertTrue(device.screen(), device.screen().contains("|Hello 7             |"));
            assertTrue(device.screen(), device.screen().contains("[status green]"));
        } finally {
            server.close();
        }
    }
}
