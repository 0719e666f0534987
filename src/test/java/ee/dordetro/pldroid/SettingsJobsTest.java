/*
 * Exercises the settings screen and the main menu through the simulated device: a settings
 * password, profile management, checks on host and port values, importing settings from a QR
 * picture, licence actions with no local licence, key remapping, reconnecting and the soft
 * keyboard. Tests navigate with perform strings such as "pref key value", "edit id text" and
 * "dialog Button", then check either the screen text or the class of the activity on top. Tests
 * that need a host call startHost and point the Default profile at the returned port. The QR test
 * first installs a camera picture with picture and then triggers the scan.
 */
package ee.dordetro.pldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;

import ee.dordetro.pldroid.activity.MyActivity;
import ee.dordetro.pldroid.activity.SettingsActivity;

import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * Settings (A5, A6), key remapping (A7) and the menu (A11).
 */
public class SettingsJobsTest extends AppTestBase {

    /**
     * Reads the profile list from the activity on top, so it only works while a PreferenceActivity
     * is showing; with any other activity the cast fails.
     */
    private ListPreference profiles() {
        return (ListPreference) ((PreferenceActivity) device.top()).findPreference("profileList");
    }

    @Test
    public void passwordIsAskedWrongOneLeavesAndUnsetRemovesIt() throws Exception {
        // The trial is started with the settings password set to abcd, typed the same in both
        // new-password fields.
        startTrial(0, "pref password", "edit settings_pwd_new_1 abcd", "edit settings_pwd_new_2 abcd", "dialog OK");
        perform("menu menu_item_show_settings");
        assertScreen("[dialog] Settings password");
        // A wrong password shows an error, and confirming it goes back to the main screen instead
        // of into settings.
        perform("edit settings_password wrong", "dialog OK");
        assertScreen("Wrong password.");
        perform("dialog OK");
        assertEquals(MyActivity.class, device.top().getClass());

        perform("menu menu_item_show_settings", "edit settings_password abcd", "dialog OK");
        assertEquals(SettingsActivity.class, device.top().getClass());
        // Leaving both new-password fields empty removes the password, so settings can be reopened
        // without the password dialog.
        perform("pref password", "edit settings_pwd_new_1", "edit settings_pwd_new_2", "dialog OK");
        assertScreen("The password was removed.");
        perform("dialog OK", "back", "menu menu_item_show_settings");
        assertEquals(SettingsActivity.class, device.top().getClass());
        assertFalse(device.screen().contains("[dialog] Settings password"));
        perform("back");
        assertEquals(MyActivity.class, device.top().getClass());
    }

    @Test
    public void profilesRefuseTakenNamesAndRemovingTheLast() throws Exception {
        // Choosing Trial on the splash dialog leaves the settings screen on top, which the pref
        // actions that follow need.
        device.start().perform("dialog Trial");
        perform("pref profileRemove");
        assertScreen("The last profile cannot be removed.");
        // The new profile Second is the current one, so renaming it to Default clashes with the
        // existing Default profile.
        perform("dialog OK", "pref profileCreate Second", "pref profileRename Default");
        assertScreen("A profile with this name already exists.");
        perform("dialog OK", "pref profileRename Other", "pref profileList Default", "pref profileRemove");
        assertScreen("Remove profile Default?");
        perform("dialog OK");
        // After Default is removed, only the renamed profile Other is left, and it becomes the
        // selected value.
        assertArrayEquals(new CharSequence[]{"Other"}, profiles().getEntries());
        assertEquals("Other", profiles().getValue());
    }

    @Test
    public void invalidValuesAreRefusedAndBackSavesValidOnes() throws Exception {
        // startHost returns the port of the test host, which the profile is pointed at further
        // down.
        int port = startHost();
        device.start().perform("dialog Trial");
        perform("pref profileHost bad_host!");
        assertScreen("[dialog] Invalid value", "The host must be a host name or an IP address.");
        // 70000 is out of range because the port must be at most 65535.
        perform("dialog OK", "pref profilePort 70000");
        assertScreen("The port must be a number from 0 to 65535.");
        // Going back while invalid values are still stored is refused with a dialog rather than
        // returning to the main screen.
        perform("dialog OK", "back");
        assertScreen("[dialog] Invalid settings");
        // With valid host, port and HSID, back saves them and opens the main screen. There the
        // green status and the HSID line show that the profile is in use.
        perform("dialog OK", "pref profileHost localhost", "pref profilePort " + port, "pref profileHsid 4242", "back");
        assertEquals(MyActivity.class, device.top().getClass());
        assertScreen("[status green]", "profile Default | HSID 4242", "|      PLDroid       |");
    }

    @Test
    public void qrCodeImportsValidSettingsAndRefusesOthers() throws Exception {
        device.start().perform("dialog Trial");
        // Installs a 300 by 300 QR picture for the scanner to read; its text is not settings JSON,
        // so the import is refused with a toast.
        picture(BarcodeFormat.QR_CODE, "not settings", 300, 300);
        perform("pref readValuesFromQrCode", "wait 1", "dialog OK");
        assertScreen("[toast] The QR code does not contain valid settings.");

        // The settings JSON uses single quotes; it defines one profile Dock and remaps ENTER to
        // KEYCODE_F5.
        picture(BarcodeFormat.QR_CODE, "{'settings': {'profiles': [{'name': 'Dock', 'host': '127.0.0.1', 'port': 2300}],"
                + " 'sounds': false, 'connectOnStartup': true, 'keysRemap': [{'key': 'ENTER', 'value': 'KEYCODE_F5'}]}}", 300, 300);
        perform("pref readValuesFromQrCode", "wait 1");
        assertScreen("[dialog] Settings import");
        perform("dialog OK");
        assertScreen("[toast] Settings imported successfully");
        assertEquals("Dock", profiles().getValue());
        // The keymap preference stores the key as a number, and 135 is KeyEvent.KEYCODE_F5 on
        // Android.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("keymap", "").contains("\"ENTER\":135"));
    }

    @Test
    public void licenceInfoDeactivationAndLogsWithoutLicence() throws Exception {
        device.start().perform("dialog Trial");
        perform("pref licenseInfo");
        assertScreen("Could not display requested information (NO_LOCAL_LICENSE).");
        perform("dialog OK", "pref licenseDeactivate");
        assertScreen("Could not start the deactivation process (NO_LOCAL_LICENSE).");
        perform("dialog OK", "pref sendLogs");
        assertScreen("[dialog] Sending done");
        // Exactly one report is expected in the app's ACRA-approved directory, the folder where
        // ACRA keeps reports ready for sending.
        File[] reports = RuntimeEnvironment.getApplication().getDir("ACRA-approved", 0).listFiles();
        assertEquals(1, reports.length);
    }

    @Test
    public void remappedKeyIsCheckedSavedAndObeyed() throws Exception {
        int port = startHost();
        device.start().perform("dialog Trial");
        // The first remapping, ENTER to F5, is reported as a conflict and its OK button is
        // disabled. Remapping F5 to BUTTON_A then clears the conflict.
        perform("pref profileHost 127.0.0.1", "pref profilePort " + port, "pref keyRemapping", "remap ENTER", "key KEYCODE_F5", "tap ok");
        assertScreen("conflict, OK disabled");
        perform("remap F5", "key KEYCODE_BUTTON_A", "tap ok");
        assertScreen("no conflict, OK enabled");
        perform("tap ok", "back", "key KEYCODE_F5");
        // After the remapping is saved, pressing F5 on the main screen reaches the host's login
        // form.
        assertScreen("|Login - user id:    |");
    }

    @Test
    public void menuOpensSettingsOnceReconnectsAndShowsKeyboard() throws Exception {
        int port = startHost();
        startTrial(port);
        // A single back returns to the main screen, which shows that the menu opened only one
        // settings activity.
        perform("menu menu_item_show_settings", "back");
        assertEquals(MyActivity.class, device.top().getClass());
        perform("tap buttonOK", "tap buttonOK");
        assertScreen("|Login - user id:    |");
        // Reconnecting clears the screen, so the login prompt is gone until OK is pressed again.
        perform("menu menu_item_reconnect");
        assertFalse(device.screen().contains("Login - user id:"));
        // OK on the cleared screen shows the prompt; the next OK reaches the host, and only a new
        // connection is a new host session, which answers with the login form, not "User id required".
        perform("tap buttonOK", "tap buttonOK");
        assertScreen("|Login - user id:    |");
        // The shadow of the activity's InputMethodManager reports whether the soft keyboard is
        // visible.
        ShadowInputMethodManager keyboard = shadowOf(device.top().getSystemService(InputMethodManager.class));
        assertFalse(keyboard.isSoftInputVisible());
        perform("menu menu_item_show_soft_keyboard");
        assertTrue(keyboard.isSoftInputVisible());
        // One character typed and deleted on the soft keyboard leaves nothing of it.
        perform("type 5");
        ((EditText) device.top().findViewById(R.id.extremely_small_edit_text_for_soft_keyboard_hack)).getText().delete(0, 1);
        perform("type 7", "tap buttonOK");
        // Only the 7 reaches the host, so the user id is 7.
        assertScreen("|Hello 7             |");
    }
}
