/*
 * Drives the app on the simulated device from AppTestBase through three licensing paths: a
 * subscription purchase that ends with result 0, the trial countdown and its end, and a Dordetro
 * licence checker that is given a scan result by hand. Each test starts the app, issues text
 * actions through perform and compares the rendered screen text with assertScreen. The trial tests
 * also use startTrial and trialSecondsLeft from the base class.
 */
package ee.dordetro.pldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import ee.dordetro.pldroid.activity.SplashActivity;
import ee.dordetro.pldroid.utils.licence.dordetro.DordetroLicenceChecker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Buying (A2), the end of the trial (A3) and the Dordetro licence path (A13).
 */
public class LicenceJobsTest extends AppTestBase {

    @Test
    public void buyingWithTheUnpaidStoreShowsNotBought() throws Exception {
        device.start();
        perform("dialog Buy");
        assertScreen("[dialog] Buy subscription", "[Yearly]  [Monthly]  [Cancel]");
        perform("dialog Yearly");
        assertScreen("[dialog] Subscription", "No subscription was bought (result 0).");
        perform("dialog OK");
        // Confirming the "not bought" dialog leaves the splash screen on top, so the purchase
        // failure does not move the app on.
        assertEquals(SplashActivity.class, device.top().getClass());
    }

    @Test
    public void trialCountdownPausesWithTheApp() throws Exception {
        startTrial(0);
        perform("home", "wait 30", "return");
        int resumed = trialSecondsLeft();
        // The remaining time must still be at least 596 seconds after thirty seconds at the home
        // screen, so time spent away from the app is not counted.
        assertTrue(String.valueOf(resumed), resumed >= 596);
    }

    @Test
    public void endedTrialQuitsAndLocksForAWeek() throws Exception {
        // A trialTime of 3000 is stored before the trial starts, and that is small enough for the
        // four-second wait below to run the trial out.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("trialTime", 3000).commit();
        startTrial(0);
        perform("wait 4");
        assertScreen("[dialog] Trial ended", "[Quit]");
        perform("dialog Quit");
        // Quit closes the app, so no activity is left on top.
        assertNull(device.top());

        perform("launch", "dialog Trial");
        // Launching again right after the quit shows the lock one minute short of a full week.
        assertScreen("[dialog] Trial time exceeded", "in 6 days, 23 hours and 59 minutes");
    }

    @Test
    public void dordetroLicenceIsRefusedAndAskedAgain() throws Exception {
        device.start();
        SplashActivity splash = (SplashActivity) device.top();
        // The checker is built directly, and the splash activity serves as both its launcher and
        // its content handler, so the dialogs it raises appear on the splash screen.
        DordetroLicenceChecker checker = new DordetroLicenceChecker();
        checker.setLauncher(splash);
        checker.setContentHandler(splash);
        checker.authenticate();
        // settle lets the dialog raised by authenticate appear before the screen is read.
        device.settle();
        assertScreen("[dialog] Licence", "[OK]  [Cancel]");

        // The scanner result is handed straight to the checker under its request code. The code
        // ABCD-1234 is not accepted, so activation fails and the licence dialog is shown again.
        checker.handleActivityResult(DordetroLicenceChecker.SCANNER_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("scanresult", "ABCD-1234"));
        perform("dialog OK");
        assertScreen("Activation of licence ABCD-1234 failed.");
        perform("dialog OK");
        assertScreen("[dialog] Licence", "[OK]  [Cancel]");
        perform("dialog Cancel");
        // Cancelling the licence dialog finishes the splash activity.
        assertTrue(splash.isFinishing());
    }
}
