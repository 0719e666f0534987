/*
 * Holds the keys and initial values shared by stored preferences and settings intents, plus two
 * helpers. getPreFilledSettingsIntent builds an intent whose extras use these same keys, drawn
 * from the active profile and the global preferences. getAsInt parses numbers stored as strings
 * and falls back to a default.
 */
package ee.dordetro.pldroid;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ee.dordetro.pldroid.keymapper.KeyMapper;
import ee.dordetro.pldroid.utils.settingsprofile.SettingsProfile;
import ee.dordetro.pldroid.utils.settingsprofile.SettingsProfileParser;

import java.util.Map;

public class Settings {

    public static final String VERSION_KEY = "version_key";
    public static final String HOST_KEY = "host";
    public static final String PORT_KEY = "port";
    public static final String HSID_KEY = "hsid";
    public static final String TIMEOUT_KEY = "timeout";
    public static final String SCANRESULT_KEY = "scanresult";
    public static final String BEEPMODE_KEY = "beepmode";
    public static final String TOUCHMODE_KEY = "touchmode";
    public static final String REDUNDANCYMODE_KEY = "redundancymode";
    public static final String FLASHMODE_KEY = "flashmode";
    public static final String AUTHENTIC_NUMPAD_KEY = "authenticNumpad";
    public static final String KEYMAP_KEY = "keymap";
    public static final String APPLICATION_MODE_KEY = "applicationMode";
    public static final String PASSWORD_KEY = "passwordKey";
    public static final String FIRST_START_DONE_KEY = "firstStartDone";
    /**
     * The profile map is stored as JSON under this key, and SettingsProfileParser parses it into
     * profiles looked up by name.
     */
    public static final String PROFILEMAP_KEY = "profilemap";
    /**
     * The same key names both the stored active profile and the name field inside each profile.
     */
    public static final String PROFILE_KEY = "name";
    public static final String AUTOCONNECT_KEY = "autoconnect";
    public static final String TOGGLE_NUMPAD_AFTER_FUNCTION_KEY =
            "toggleNumpadAfterFunction";
    public static final String KEEP_PORTRAIT_KEY = "keepPortrait";
    public static final String TRIAL_UNLOCK_TIME_KEY = "trialNextUnlock";
    public static final String TRIAL_TIME_LEFT_KEY = "trialTime";

    public static final String INITIAL_HOST = "";
    public static final String INITIAL_PORT = "";
    public static final String INITIAL_HSID = "";
    public static final String INITIAL_PASSWORD = "";
    public static final String INITIAL_TIMEOUT = "3";
    public static final boolean INITIAL_TOUCHMODE = true;
    public static final boolean INITIAL_BEEPMODE = true;
    public static final boolean INITIAL_REDUNDANCYMODE = false;
    public static final boolean INITIAL_FLASHMODE = false;
    public static final boolean INITIAL_AUTHENTIC_NUMPAD = false;
    public static final boolean INITIAL_TOGGLE_NUMPAD_AFTER_FUNCTION = true;
    public static final boolean INITIAL_AUTOCONNECT = true;
    public static final boolean INITIAL_KEEP_PORTRAIT = false;

    public static final int TRIAL_DURATION = 600000;
    public static final int KEYPAD_DELETE_REPEATER_INITIAL_DELAY_IN_MS = 500;
    public static final int KEYPAD_DELETE_REPEATER_RERUN_INTERVAL_IN_MS = 50;

    public static final int APPLICATION_MODE_TRIAL = 0;
    public static final int APPLICATION_MODE_NORMAL = 1;

    public static final String VERSION_DORDETRO = "version_dordetro";
    public static final String VERSION_GOOGLE_PLAY = "version_google_play";

    /**
     * Seven days: 7 × 24 × 60 × 60 × 1000 = 604800000 milliseconds.
     */
    public static final long WEEK_IN_MILLIS = 604800000l;

    public static Intent getPreFilledSettingsIntent(
            final SharedPreferences preferences) {

        Intent intent = new Intent();

        // Unless both a stored profile map and an active profile name exist, the intent comes back
        // with no extras.
        if (preferences.contains(PROFILEMAP_KEY) &&
                preferences.contains(PROFILE_KEY)) {

            String json = preferences.getString(PROFILEMAP_KEY, "[]");
            String currentProfileName =
                    preferences.getString(PROFILE_KEY, "");

            Map<String, SettingsProfile> profiles =
                    SettingsProfileParser.parseProfileData(json);

            SettingsProfile currentProfile =
                    profiles.get(currentProfileName);

            // Name, host, port and HSID come from the active profile. Timeout, auto-connect, touch
            // mode, beep mode and keymap come from the global preferences and fall back to the
            // INITIAL_ values.
            intent.putExtra(PROFILE_KEY, currentProfile.get(PROFILE_KEY));
            intent.putExtra(HOST_KEY, currentProfile.get(HOST_KEY));
            intent.putExtra(PORT_KEY, currentProfile.get(PORT_KEY));
            intent.putExtra(HSID_KEY, currentProfile.get(HSID_KEY));
            intent.putExtra(TIMEOUT_KEY, preferences.getString(TIMEOUT_KEY,
                    Settings.INITIAL_TIMEOUT));
            intent.putExtra(Settings.AUTOCONNECT_KEY,
                    preferences.getBoolean(Settings.AUTOCONNECT_KEY,
                            Settings.INITIAL_AUTOCONNECT));
            intent.putExtra(Settings.TOUCHMODE_KEY,
                    preferences.getBoolean(Settings.TOUCHMODE_KEY,
                            Settings.INITIAL_TOUCHMODE));
            intent.putExtra(Settings.BEEPMODE_KEY, preferences.getBoolean(
                    Settings.BEEPMODE_KEY, Settings.INITIAL_BEEPMODE));
            // When no keymap is stored, the default keymap is serialized to JSON with Gson, so the
            // extra is a string either way.
            intent.putExtra(Settings.KEYMAP_KEY,
                    preferences.getString(Settings.KEYMAP_KEY,
                            new Gson().toJson(
                                    KeyMapper.getDefaultKeymap())));
        }

        return intent;
    }

    /**
     * Returns the parsed value, or defaultValue when parsing throws. For example, "3" gives 3,
     * while null, "abc" or "99999999999", which exceeds the int range, give defaultValue.
     */
    public static int getAsInt(String stringValue, int defaultValue) {

        int intValue;

        try {
            intValue = Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }

        return intValue;
    }
}
