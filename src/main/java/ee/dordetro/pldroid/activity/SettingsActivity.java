/*
 * Lets the user manage named connection profiles and app options, then hands the chosen values
 * back to the activity that started it. A password check runs first, and only the enterActivity
 * callback loads the profile map, wires the preference listeners and shows the active profile;
 * leaveActivity closes the screen instead. Edits go into the in-memory profileMap and
 * activeProfile, and extras are collected in resultIntent while connectionProfileChanged records
 * whether connection data changed. When Back is pressed, the fields are validated, then the
 * profiles are saved to SharedPreferences and the result intent is completed. Settings can also be
 * imported from a scanned QR code, which rewrites the stored preferences and reloads the screen.
 */
package ee.dordetro.pldroid.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ee.dordetro.AuthenticationResult;
import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.keymapper.KeyMapper;
import ee.dordetro.pldroid.utils.AlertDialogHandler;
import ee.dordetro.pldroid.utils.DialogCreator;
import ee.dordetro.pldroid.utils.HSIDGenerator;
import ee.dordetro.pldroid.utils.PasswordDialogHandler;
import ee.dordetro.pldroid.utils.PasswordDialogHandlerCallback;
import ee.dordetro.pldroid.utils.dto.MainSettingsDTO;
import ee.dordetro.pldroid.utils.inputvalidator.HostPatternValidator;
import ee.dordetro.pldroid.utils.inputvalidator.IPPatternValidator;
import ee.dordetro.pldroid.utils.inputvalidator.InputValidator;
import ee.dordetro.pldroid.utils.inputvalidator.RangeValidator;
import ee.dordetro.pldroid.utils.licence.LicenceResourceSupplier;
import ee.dordetro.pldroid.utils.licence.dordetro.DordetroLicenceChecker;
import ee.dordetro.pldroid.utils.settingsprofile.SettingsProfile;
import ee.dordetro.pldroid.utils.settingsprofile.SettingsProfileParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.acra.ACRA;

public class SettingsActivity extends PreferenceActivity implements
        PasswordDialogHandlerCallback {

    /**
     * Public request code, so a caller can match this activity's result in its own
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Profiles keyed by their name; TreeMap keeps the keys sorted, which sets the dropdown order
     * and decides which profile firstKey picks after a removal.
     */
    private TreeMap<String, SettingsProfile> profileMap;
    /**
     * The profile the screen shows and edits. It is always one of the values in profileMap, and
     * its "name" entry must equal its key there.
     */
    private SettingsProfile activeProfile;
    private SharedPreferences sharedPreferences;
    /**
     * Created once and registered as the result in onCreate, then extras are added to it as
     * settings change and when leaving.
     */
    private Intent resultIntent;
    /**
     * Set by any change to a profile, the profile list or the timeout. It decides whether host,
     * port, hsid and timeout go into the result intent.
     */
    private boolean connectionProfileChanged;
    private PasswordDialogHandler pwdHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and addPreferencesFromResource.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        resultIntent = new Intent();
        // Result is OK from the start, so leaving by any path returns RESULT_OK with whatever
        // extras resultIntent holds by then.
        setResult(RESULT_OK, resultIntent);
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        pwdHandler = new PasswordDialogHandler(this, this,
                getLayoutInflater(), sharedPreferences);
        // Nothing else is set up here; the profile data and listeners load only once the handler
        // reaches the enterActivity callback.
        pwdHandler.checkPassword();
    }

    @Override
    public void enterActivity() {
        initProfileMap();
        initPreferenceFields();
        initActiveProfile();
        initKeyMap();
    }

    @Override
    public void leaveActivity() {
        // finish is posted to the main looper with a 10 ms delay instead of being called directly
        // inside the callback.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 10);
    }

    @Override
    public void passwordEnabled() {
        findPreference(getString(R.string.pref_pwd)).setSummary(
                getString(R.string.settings_pwd_summary_enabled));
    }

    @Override
    public void passwordDisabled() {
        findPreference(getString(R.string.pref_pwd)).setSummary(
                getString(R.string.settings_pwd_summary_disabled));
    }

    private void initProfileMap() {
        // On first use there is no stored map, so a single default profile is built whose HSID
        // comes from this device's ANDROID_ID. Otherwise the stored string is parsed; its "[]"
        // fallback is not reached because the key was just checked.
        if (!sharedPreferences.contains("profilemap")) {
            final String hsid = HSIDGenerator.generateHSID(Settings.Secure
                    .getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            profileMap = SettingsProfileParser
                    .createDefaultProfileMap(getString(R.string.settings_profile_name_default),
                            hsid);
        } else {
            profileMap = SettingsProfileParser
                    .parseProfileData(sharedPreferences.getString(
                            "profilemap", "[]"));
        }
    }

    /**
     * Attaches listeners to every preference and loads the non-profile options (timeout and
     * checkboxes) from SharedPreferences. Profile fields are not filled here;
     * updatePreferenceFields does that once activeProfile is known.
     */
    private void initPreferenceFields() {
        findPreference(getString(R.string.pref_profile_list))
                .setOnPreferenceChangeListener(new ProfileListListener());
        findPreference(getString(R.string.pref_profile_rename))
                .setOnPreferenceChangeListener(new ProfileRenameListener());
        findPreference(getString(R.string.pref_profile_create))
                .setOnPreferenceChangeListener(new ProfileCreateListener());
        findPreference(getString(R.string.pref_profile_remove))
                .setOnPreferenceClickListener(new ProfileRemoveListener());

        // Host accepts a value that passes either the host-name or the IP pattern, because
        // ProfilePreferenceListener treats its validators as alternatives.
        findPreference(getString(R.string.pref_host)).setOnPreferenceChangeListener(
                new ProfilePreferenceListener(new ActiveProfileUpdater("host"),
                        getString(R.string.settings_error_invalid_host),
                        new HostPatternValidator(),
                        new IPPatternValidator()));

        findPreference(getString(R.string.pref_port)).setOnPreferenceChangeListener(
                new ProfilePreferenceListener(new ActiveProfileUpdater("port"),
                        getString(R.string.settings_error_invalid_port),
                        new RangeValidator()));

        findPreference(getString(R.string.pref_hsid)).setOnPreferenceChangeListener(
                new ProfilePreferenceListener(new ActiveProfileUpdater("hsid"),
                        getString(R.string.settings_error_invalid_hsid),
                        new RangeValidator()));

        findPreference(getString(R.string.pref_license_info))
                .setOnPreferenceClickListener(new LicenseInfoClickListener());

        findPreference(getString(R.string.pref_license_deactivate))
                .setOnPreferenceClickListener(
                        new LicenseDeactivateClickListener());

        findPreference(getString(R.string.pref_send_logs)).setOnPreferenceClickListener(new SendLogsClickListener());

        // Timeout is not part of a profile: its default is "3", and edits go to the result intent
        // through ResultIntentUpdater rather than into activeProfile.
        EditTextPreference timeout = (EditTextPreference) findPreference(getString(R.string.pref_timeout));
        timeout.setText(sharedPreferences.getString("timeout", "3"));
        timeout.setSummary(sharedPreferences.getString("timeout", "3"));
        timeout.setOnPreferenceChangeListener(new ProfilePreferenceListener(
                new ResultIntentUpdater("timeout"), getString(R.string.settings_error_invalid_timeout),
                new RangeValidator()));

        // Each checkbox is shown from its stored value with its own default, and any change is
        // forwarded to the result intent under the same key.
        CheckBoxPreference autoconnect = (CheckBoxPreference) findPreference(getString(R.string.pref_autoconnect));
        autoconnect.setChecked(sharedPreferences.getBoolean("autoconnect", true));
        autoconnect.setOnPreferenceChangeListener(new CheckBoxChangeListener("autoconnect"));

        CheckBoxPreference authentic = (CheckBoxPreference) findPreference(getString(R.string.pref_authentic_numpad));
        authentic.setChecked(sharedPreferences.getBoolean("authenticNumpad", false));
        authentic.setOnPreferenceChangeListener(new CheckBoxChangeListener("authenticNumpad"));

        CheckBoxPreference touchmode = (CheckBoxPreference) findPreference(getString(R.string.pref_touchmode));
        touchmode.setChecked(sharedPreferences.getBoolean("touchmode", true));
        touchmode.setOnPreferenceChangeListener(new CheckBoxChangeListener("touchmode"));

        CheckBoxPreference beepmode = (CheckBoxPreference) findPreference(getString(R.string.pref_beepmode));
        beepmode.setChecked(sharedPreferences.getBoolean("beepmode", true));
        beepmode.setOnPreferenceChangeListener(new CheckBoxChangeListener("beepmode"));

        CheckBoxPreference toggleNumpadAfterFunction = (CheckBoxPreference) findPreference(
                getString(R.string.pref_toggle_numpad_after_function));
        toggleNumpadAfterFunction.setChecked(sharedPreferences.getBoolean("toggleNumpadAfterFunction", true));
        toggleNumpadAfterFunction.setOnPreferenceChangeListener(
                new CheckBoxChangeListener("toggleNumpadAfterFunction"));

        CheckBoxPreference keepPortrait = (CheckBoxPreference) findPreference(
                getString(R.string.pref_keep_portrait));
        keepPortrait.setChecked(sharedPreferences.getBoolean("keepPortrait", false));
        keepPortrait.setOnPreferenceChangeListener(
                new CheckBoxChangeListener("keepPortrait"));

        final Preference pwd = findPreference(getString(R.string.pref_pwd));
        pwd.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                pwdHandler.showPasswordChangeDialog();
                // Returning false leaves the click to the handler's dialog rather than to the
                // preference's own click behaviour.
                return false;
            }
        });

        // A missing or empty passwordKey is shown as password disabled; any other stored value is
        // shown as enabled.
        if (!sharedPreferences.getString("passwordKey", "").equals("")) {
            passwordEnabled();
        } else {
            passwordDisabled();
        }

        Preference readValuesFromQRCode = findPreference(getString(R.string.pref_read_values_from_qr_code));
        readValuesFromQRCode.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(SettingsActivity.this, ScannerActivity.class);
            // The scan result comes back through onActivityResult under
            // ScannerActivity.REQUEST_CODE.
            startActivityForResult(intent, ScannerActivity.REQUEST_CODE);
            return false;
        });

    }

    private void initActiveProfile() {
        // The active profile is remembered by name. Without a stored name the default profile name
        // is used, which matches the profile created on first use.
        String activeProfileName = sharedPreferences.getString("name",
                getString(R.string.settings_profile_name_default));
        activeProfile = profileMap.get(activeProfileName);
        updateProfileList();
        updatePreferenceFields();
    }

    private void initKeyMap() {
        Gson gson = new Gson();
        // Writes the default key map only when none is stored, so a custom or imported map is
        // never replaced; apply saves it in the background.
        if (!sharedPreferences.contains("keymap")) {
            Map<KeyMapper.Function, Integer> defaultKeymap = KeyMapper.getDefaultKeymap();
            String defaultKeymapString = gson.toJson(defaultKeymap);
            sharedPreferences.edit().putString("keymap", defaultKeymapString).apply();
        }
    }

    private void updateProfileList() {
        // The dropdown's entries and values are both the profile names, so a selection hands the
        // name straight to ProfileListListener. Because the keys are sorted, names "Work" and
        // "Home" appear as Home, Work.
        final ListPreference dropdown = (ListPreference) findPreference(getString(R.string.pref_profile_list));
        String[] entryArray = createProfileEntryArray();
        dropdown.setEntries(entryArray);
        dropdown.setEntryValues(entryArray);
        dropdown.setValue(activeProfile.get("name"));
        dropdown.setSummary(activeProfile.get("name"));
    }

    private String[] createProfileEntryArray() {
        String[] entryArray = new String[profileMap.size()];
        profileMap.keySet().toArray(entryArray);
        return entryArray;
    }

    private void updatePreferenceFields() {
        // The rename field shows the current name as its editable text but gets no summary; host,
        // port and hsid show their value as the summary too.
        updateField(R.string.pref_profile_rename, activeProfile.get("name"), false);
        updateField(R.string.pref_host, activeProfile.get("host"), true);
        updateField(R.string.pref_port, activeProfile.get("port"), true);
        updateField(R.string.pref_hsid, activeProfile.get("hsid"), true);
    }

    private void updateField(final int fieldResId, final String newValue, final boolean addSummary) {
        EditTextPreference field = (EditTextPreference) findPreference(getString(fieldResId));
        field.setText(newValue);
        if (addSummary) {
            field.setSummary(newValue);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (userIsLeaving(event)) {
            if (!inputFieldsAreValid()) {
                AlertDialogHandler.showAlertDialog(this,
                        getString(R.string.settings_error_invalid_settings_title), getString(R.string.settings_error_invalid_settings));
                // Consuming the event keeps the activity open; the user stays until the fields
                // pass validation.
                return true;
            }
            // Runs before super.dispatchKeyEvent passes Back on, so preferences and the result
            // intent are complete by the time the activity finishes.
            updatePreferencesAndIntentDataBeforeLeaving();
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean userIsLeaving(KeyEvent event) {
        // Only the ACTION_DOWN of Back counts, so a single press triggers validation and saving
        // once, not again on key up.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    private boolean inputFieldsAreValid() {
        // Checks the fields' current text with the same validators used on edit; && stops at the
        // first invalid field.
        return isValid(R.string.pref_host)
                && isValid(R.string.pref_port)
                && isValid(R.string.pref_hsid)
                && isValid(R.string.pref_timeout);
    }

    private boolean isValid(final int fieldResId) {
        EditTextPreference field = (EditTextPreference) findPreference(getString(fieldResId));
        // The cast relies on each checked field having been given a ProfilePreferenceListener in
        // initPreferenceFields.
        ProfilePreferenceListener listener = (ProfilePreferenceListener) field.getOnPreferenceChangeListener();
        return listener.isValid(field.getText());
    }

    private void updatePreferencesAndIntentDataBeforeLeaving() {
        setMainActivityAsStartActivity();
        writeProfileDataIntoSharedPreferences();
        updateResultIntent();
    }

    private void setMainActivityAsStartActivity() {
        // Marks that settings have been saved at least once; commit writes it synchronously.
        if (!sharedPreferences.contains("firstStartDone")) {
            sharedPreferences.edit().putBoolean("firstStartDone", true).commit();
        }
    }

    private void writeProfileDataIntoSharedPreferences() {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // The whole map is serialised, including profiles edited, renamed or created in this
        // session; profiles removed from profileMap are dropped from storage here.
        editor.putString("profilemap", SettingsProfileParser
                .convertProfileDataToString(profileMap.values()));
        editor.putString("name", activeProfile.get("name"));
        // commit rather than apply, so the data is on disk before the activity goes away.
        editor.commit();
    }

    private void updateResultIntent() {
        // Connection values are sent only when something changed; timeout is read from the field
        // so the latest text wins over an earlier ResultIntentUpdater extra.
        if (connectionProfileChanged) {
            resultIntent.putExtra("host", activeProfile.get("host"));
            resultIntent.putExtra("port", activeProfile.get("port"));
            resultIntent.putExtra("hsid", activeProfile.get("hsid"));
            EditTextPreference timeout = (EditTextPreference) findPreference(getString(R.string.pref_timeout));
            resultIntent.putExtra("timeout", timeout.getText());
        }
        resultIntent.putExtra("name", activeProfile.get("name"));
        // The keymap extra is null when no keymap is stored.
        resultIntent.putExtra("keymap", sharedPreferences.getString("keymap", null));
    }

    private class ProfileListListener implements
            Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final String activeProfileName = (String) newValue;
            final ListPreference dropdown = (ListPreference) preference;
            dropdown.setValue(activeProfileName);
            dropdown.setSummary(activeProfileName);
            activeProfile = profileMap.get(activeProfileName);
            updatePreferenceFields();
            connectionProfileChanged = true;
            return true;
        }
    }

    private class ProfileRenameListener implements
            Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String newProfileName = (String) newValue;
            // A name already in the map is refused, including the profile's own current name;
            // returning false keeps the old text in the field.
            if (profileMap.containsKey(newProfileName)) {
                AlertDialogHandler.showAlertDialog(
                        SettingsActivity.this,
                        getString(R.string.settings_error_profile_creation_title),
                        getString(R.string.settings_error_profile_exists));
                return false;
            } else {
                String oldProfileName = activeProfile.get("name");
                // Remove and re-insert because the map key must follow the name; the same profile
                // object moves to the new key, so its other values are kept.
                profileMap.remove(oldProfileName);
                profileMap.put(newProfileName, activeProfile);
                activeProfile.set("name", newProfileName);
                updateProfileList();
                updatePreferenceFields();
                return true;
            }
        }
    }

    private class ProfileCreateListener implements
            Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String name = (String) newValue;
            // Every branch returns false, so the field never stores the typed name; a valid name
            // creates and selects a new profile.
            if (name.isEmpty()) {
                AlertDialogHandler.showAlertDialog(
                        SettingsActivity.this,
                        getString(R.string.settings_error_profile_creation_title),
                        getString(R.string.settings_error_profile_empty_name));
            } else if (profileMap.containsKey(name)) {
                AlertDialogHandler.showAlertDialog(
                        SettingsActivity.this,
                        getString(R.string.settings_error_profile_creation_title),
                        getString(R.string.settings_error_profile_exists));
            } else {
                createNewProfile(name);
                updateProfileList();
                updatePreferenceFields();
                connectionProfileChanged = true;
            }
            return false;
        }

        private void createNewProfile(final String name) {
            // A new profile gets empty host and port and a fresh HSID derived from this device's
            // ANDROID_ID.
            final String hsid = HSIDGenerator
                    .generateHSID(Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.ANDROID_ID));
            final SettingsProfile activeProfile = new SettingsProfile(name, "",
                    "", hsid);
            profileMap.put(name, activeProfile);
            // The local variable has the same name as the outer field, so the outer instance is
            // named explicitly to make the new profile active.
            SettingsActivity.this.activeProfile = activeProfile;
        }
    }

    protected class ProfileRemoveListener implements
            Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {

        @SuppressWarnings("deprecation")
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // At least one profile must remain; with a single profile only an error dialog is
            // shown.
            if (profileMap.size() <= 1) {
                AlertDialogHandler.showAlertDialog(SettingsActivity.this,
                        getString(R.string.settings_error_profile_remove_title),
                        getString(R.string.settings_error_profile_remove));
            } else {
                final AlertDialog alertDialog = DialogCreator
                        .createAlertDialogWithNoButtons(SettingsActivity.this);
                alertDialog
                        .setTitle(getString(R.string.settings_dialog_remove_profile_title));
                alertDialog.setMessage(getString(
                        R.string.settings_dialog_remove_profile,
                        activeProfile.get("name")));
                // The same listener object handles both buttons; onClick acts only on the positive
                // one.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.dialog_ok), this);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getString(R.string.dialog_cancel), this);
                alertDialog.show();
            }
            return false;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                profileMap.remove(activeProfile.get("name"));
                // The size check before the dialog guarantees the map is not empty here, so
                // firstKey returns the alphabetically first remaining name.
                activeProfile = profileMap.get(profileMap.firstKey());
                updateProfileList();
                updatePreferenceFields();
                connectionProfileChanged = true;
            }
        }
    }

    private class ProfilePreferenceListener implements
            Preference.OnPreferenceChangeListener {

        private final ValueUpdater valueUpdater;
        private final String errorMessage;
        private final InputValidator[] validators;

        private ProfilePreferenceListener(final ValueUpdater valueUpdater,
                                          final String errorMessage, final InputValidator... validators) {
            this.valueUpdater = valueUpdater;
            this.errorMessage = errorMessage;
            this.validators = validators;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final String newValueStr = (String) newValue;
            if (isValid(newValueStr)) {
                // The value is stored by the updater and shown as the summary; returning true lets
                // the preference keep the new text.
                valueUpdater.setKeyValue(newValueStr);
                preference.setSummary(newValueStr);
                return true;
            } else {
                AlertDialogHandler.showAlertDialog(SettingsActivity.this,
                        getString(R.string.settings_error_invalid_value_title),
                        errorMessage);
                // Returning false rejects the edit, so the field keeps its previous value and the
                // alert explains why.
                return false;
            }
        }

        private boolean isValid(final String newValueStr) {
            // The validators are alternatives: one passing is enough. An empty validator array
            // therefore rejects every value.
            boolean valid = false;
            for (InputValidator validator : validators) {
                if (validator.validate(newValueStr)) {
                    valid = true;
                    break;
                }
            }
            return valid;
        }
    }

    private class ActiveProfileUpdater extends ValueUpdater {

        private ActiveProfileUpdater(final String key) {
            super(key);
        }

        @Override
        public void setKeyValue(final String value) {
            activeProfile.set(key, value);
            connectionProfileChanged = true;
        }
    }

    private abstract class ValueUpdater {

        protected final String key;

        private ValueUpdater(final String key) {
            this.key = key;
        }

        protected abstract void setKeyValue(final String value);
    }

    private class LicenseInfoClickListener implements
            Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // A new checker is built on each click and asked for its current state; serial and
            // expiry are shown only when authentication succeeds.
            DordetroLicenceChecker licenceChecker = getLicenceChecker();
            AuthenticationResult result = licenceChecker.isAuthenticated();
            String message;
            if (result == AuthenticationResult.SUCCESS) {
                // A null expiration date is shown as a permanent licence instead of a date.
                if (licenceChecker.getExpirationDate() == null) {
                    message = getString(R.string.settings_dialog_license_info, licenceChecker.getSerial(),
                            "Permanent license (no expiry)");
                } else {
                    message = getString(R.string.settings_dialog_license_info, licenceChecker.getSerial(),
                            licenceChecker.getExpirationDate());
                }
            } else {
                message = "Could not display requested information (" + result.toString() + ").";
            }
            AlertDialogHandler.showAlertDialog(SettingsActivity.this, getString(R.string.settings_dialog_license_info_title),
                    message);
            return false;
        }
    }

    private class LicenseDeactivateClickListener implements
            Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {

        @SuppressWarnings("deprecation")
        @Override
        public boolean onPreferenceClick(Preference preference) {
            DordetroLicenceChecker licenceChecker = getLicenceChecker();
            AuthenticationResult result = licenceChecker.isAuthenticated();
            // The confirmation dialog is offered only when the licence currently authenticates;
            // otherwise an OK-only dialog reports the result instead.
            if (result == AuthenticationResult.SUCCESS) {
                final AlertDialog alertDialog = DialogCreator
                        .createAlertDialogWithNoButtons(SettingsActivity.this);
                alertDialog.setTitle(getString(R.string.settings_dialog_deactivate_license_title));
                alertDialog.setMessage(getString(
                        R.string.settings_dialog_deactivate_license,
                        licenceChecker.getSerial()));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.dialog_ok), this);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getString(R.string.dialog_cancel), this);
                alertDialog.show();
            } else {
                final AlertDialog alertDialog = DialogCreator
                        .createAlertDialogWithNeutralOk(SettingsActivity.this);
                alertDialog.setTitle(getString(R.string.settings_dialog_deactivate_license_title));
                alertDialog.setMessage("Could not start the deactivation process (" + result.toString() + ").");
                alertDialog.show();
            }
            return false;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Authentication is checked again at confirmation rather than reusing the result
                // from when the dialog was opened.
                DordetroLicenceChecker licenceChecker = getLicenceChecker();
                AuthenticationResult result = licenceChecker.isAuthenticated();
                boolean success = false;
                if (result == AuthenticationResult.SUCCESS) {
                    // deactivate is only attempted after a successful check; in every other case
                    // success stays false and the failure message names the result.
                    success = licenceChecker.deactivate();
                }
                if (success) {
                    AlertDialogHandler.showAlertDialog(
                            SettingsActivity.this,
                            getString(R.string.settings_dialog_deactivate_license_title),
                            getString(
                                    R.string.settings_dialog_deactivate_license_done,
                                    licenceChecker.getSerial()));
                } else {
                    AlertDialogHandler.showAlertDialog(
                            SettingsActivity.this,
                            getString(R.string.settings_dialog_deactivate_license_title),
                            getString(R.string.settings_dialog_deactivate_license_fail, result.toString()));
                }
            }
        }
    }

    private class SendLogsClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            ACRA.getErrorReporter().handleSilentException(null);
            // The confirmation dialog is shown right after the report call, without checking its
            // outcome.
            AlertDialogHandler.showAlertDialog(SettingsActivity.this,
                    "Sending done", "Sent the logs.");
            return false;
        }
    }

    private class ResultIntentUpdater extends ValueUpdater {

        private ResultIntentUpdater(final String key) {
            super(key);
        }

        @Override
        public void setKeyValue(final String value) {
            resultIntent.putExtra(key, value);
            connectionProfileChanged = true;
        }
    }

    private class CheckBoxChangeListener implements
            Preference.OnPreferenceChangeListener {

        private final String key;

        private CheckBoxChangeListener(final String key) {
            this.key = key;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            resultIntent.putExtra(key, (boolean) newValue);
            return true;
        }
    }

    private DordetroLicenceChecker getLicenceChecker() {
        // Adapts this activity's content resolver and private file methods to the
        // LicenceResourceSupplier interface the checker uses.
        final DordetroLicenceChecker licenceChecker = new DordetroLicenceChecker();
        licenceChecker.setContentHandler(new LicenceResourceSupplier() {

            @Override
            public ContentResolver getContentResolver() {
                return SettingsActivity.this.getContentResolver();
            }

            @Override
            public FileInputStream openFileInput(final String filename)
                    throws FileNotFoundException {
                return SettingsActivity.this.openFileInput(filename);
            }

            @Override
            public FileOutputStream openFileOutput(final String filename, final int mode)
                    throws FileNotFoundException {
                return SettingsActivity.this.openFileOutput(filename, mode);
            }

            @Override
            public boolean deleteFile(final String filename) {
                SettingsActivity.this.deleteFile(filename);
                return false;
            }

        });
        return licenceChecker;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("pldroid", String.format("Settings QR code scanned. Request code: %s, resultCode: %s, data: %s",
                requestCode, resultCode, data));
        // An import starts only for this request code with RESULT_OK and extras present; anything
        // else ends in the failure toast.
        if (requestCode == ScannerActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            AlertDialogHandler.showAlertDialogWithCustomOkHandler(
                    this,
                    "Settings import",
                    "QR code read successfully. Replace current settings with new values?",
                    () -> {
                        MainSettingsDTO settings;
                        try {
                            settings = new Gson().fromJson(data.getStringExtra("scanresult"), MainSettingsDTO.class);
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON becomes null so that isValidImport rejects it with
                            // the same toast as incomplete data.
                            settings = null;
                        }
                        if (!isValidImport(settings)) {
                            Toast.makeText(this, "The QR code does not contain valid settings.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        List<SettingsProfile> profileList = new ArrayList<>();
                        // Every imported profile gets the same HSID derived from this device, not
                        // a value from the QR code.
                        final String hsid = HSIDGenerator.generateHSID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

                        settings.getSettings().getProfiles().forEach(profileDTO
                                -> profileList.add(new SettingsProfile(profileDTO.getName(), profileDTO.getHost(), String.valueOf(profileDTO.getPort()), hsid)));

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("profilemap", SettingsProfileParser
                                .convertProfileDataToString(profileList));
                        // The first imported profile becomes active, and timeout goes back to "3"
                        // because the import has no timeout value.
                        editor.putString("name", settings.getSettings().getProfiles().get(0).getName());
                        editor.putString("timeout", "3");
                        editor.putBoolean("touchmode", settings.getSettings().isQuickButtons());
                        editor.putBoolean("beepmode", settings.getSettings().isSounds());
                        editor.putBoolean("autoconnect", settings.getSettings().isConnectOnStartup());

                        editor.putString("keymap", KeyMapper.parseToString(settings.getSettings().getKeysRemap()));
                        editor.putString("passwordKey", settings.getSettings().getAdminPasswordHash());

                        // commit writes synchronously so enterActivity below reads the imported
                        // values back from SharedPreferences.
                        editor.commit();

                        this.connectionProfileChanged = true;
                        // Reloading parses the new profile map, reattaches listeners and refreshes
                        // every field; connectionProfileChanged makes leaving send the new
                        // connection values.
                        this.enterActivity();

                        Toast.makeText(this, "Settings imported successfully", Toast.LENGTH_LONG).show();
                    });
        } else {
            Toast.makeText(this, "Failed to read QR code or the result was empty. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    private boolean isValidImport(final MainSettingsDTO settings) {
        if (settings == null || settings.getSettings() == null
                || settings.getSettings().getProfiles() == null
                || settings.getSettings().getProfiles().isEmpty()) {
            return false;
        }
        final InputValidator hostValidator = new HostPatternValidator();
        final InputValidator ipValidator = new IPPatternValidator();
        final InputValidator portValidator = new RangeValidator();
        // allMatch requires every profile to pass. A name, a host passing the host or IP pattern,
        // and a port passing the range check are all needed, so one profile with an empty name
        // rejects the whole import.
        return settings.getSettings().getProfiles().stream().allMatch(profileDTO
                -> profileDTO != null
                && profileDTO.getName() != null && !profileDTO.getName().isEmpty()
                && profileDTO.getHost() != null
                && (hostValidator.validate(profileDTO.getHost()) || ipValidator.validate(profileDTO.getHost()))
                && portValidator.validate(String.valueOf(profileDTO.getPort())));
    }
}
