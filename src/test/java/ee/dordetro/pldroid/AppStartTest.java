/*
 * Each test drives Device through the AppTestBase helpers and checks only substrings of the
 * rendered screen text.
 */
package ee.dordetro.pldroid;

import static org.junit.Assert.assertEquals;

import ee.dordetro.pldroid.activity.MyActivity;

import org.junit.Test;

/**
 * Start (A1), trial start (A3), first-start and replayed settings (A4), terminal round trip (A8).
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void startWithoutLicenceOffersBuyAndTrial() {
        device.start();
        // With the billing service unpaid, the first screen is the subscription dialog with its
        // three buttons.
        assertScreen("[dialog] No subscription", "[Buy]  [Trial]  [Cancel]");
    }

    @Test
    public void trialStartsMainScreenWithCountdown() throws Exception {
        startTrial(0);
        int before = trialSecondsLeft();
        device.perform("wait 3");
        // A delta of 1 accepts 2 to 4 seconds used by the three-second wait, for example 180
        // seconds left before and 177 after.
        assertEquals(3, before - trialSecondsLeft(), 1);
    }

    @Test
    public void firstStartOpensSettingsAndLaterStartsReplayThem() throws Exception {
        startTrial(0, "pref profileHsid 4242");
        // close destroys every activity. The second start must skip settings and show the saved
        // HSID in the status bar.
        device.close();

        device.start().perform("dialog Trial");
        assertEquals(MyActivity.class, device.top().getClass());
        assertScreen("profile Default | HSID 4242");
    }

    @Test
    public void terminalRoundTripWithStandInHost() throws Exception {
        startTrial(startHost());
        assertScreen("|      PLDroid       |");
        perform("tap buttonOK");
        assertScreen("|Login - user id:    |");
        perform("tap button7", "tap buttonOK");
        // Row text carries the host's reply to user 7, and a green status bar shows the round trip
        // has ended.
        assertScreen("|Hello 7             |", "[status green]");
    }
}
