package ee.dordetro.pldroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.utils.DialogCreator;
import ee.dordetro.pldroid.utils.licence.LicenceChecker;
import ee.dordetro.pldroid.utils.licence.LicenceLauncher;
import ee.dordetro.pldroid.utils.licence.LicenceResourceSupplier;
import ee.dordetro.pldroid.utils.licence.dordetro.DordetroLicenceChecker;
import ee.dordetro.pldroid.utils.licence.googleplay.GoogleLicenceChecker;

public class SplashActivity extends Activity implements LicenceLauncher, LicenceResourceSupplier {

    private LicenceChecker licenceChecker;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The string picks the checker type. This call selects the Google Play branch of
        // createLicenceChecker, and authenticate starts the check that later calls back into this
        // activity.
        licenceChecker = createLicenceChecker("version_google_play");
        licenceChecker.authenticate();
    }
    
    private LicenceChecker createLicenceChecker(String authenticationTypeValue) {
        LicenceChecker licenceChecker;
        if (authenticationTypeValue.equals("version_google_play")) {
            GoogleLicenceChecker checker = new GoogleLicenceChecker(this);
            licenceChecker = checker;
            checker.setLauncher(this);
            checker.setContentHandler(this);
        } else {
            DordetroLicenceChecker checker = new DordetroLicenceChecker();
            licenceChecker = checker;
            checker.setLauncher(this);
            checker.setContentHandler(this);
        }
        // commit writes synchronously, so the chosen type is stored under "version_key" before any
        // later reader opens the preferences.
        sharedPreferences.edit().putString("version_key", authenticationTypeValue).commit();
        return licenceChecker;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        licenceChecker.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from activities launched during the check are forwarded unchanged, so the
        // checker alone decides what each request code means.
        licenceChecker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public void startMainActivityInNormalMode() {
        // The mode is stored under "applicationMode" before MyActivity starts: 1 for normal, 0 for
        // trial.
        startMainActivity(1);
    }

    @Override
    public void startMainActivityInTrialMode() {
        long timeUntilNextUnlock = getTimeUntilNextUnlock();
        // A positive value means the trial is still locked, so only the dialog is shown and this
        // activity stays open. Zero or a negative value lets the app start in trial mode.
        if (timeUntilNextUnlock > 0) {
            showTrialTimeExceededDialog(timeUntilNextUnlock);
        } else {
            startMainActivity(0);
        }
    }

    private void startMainActivity(int applicationMode) {
        sharedPreferences.edit().putInt("applicationMode", applicationMode).commit();
        startActivity(new Intent(this, MyActivity.class));
        // Finishing removes the splash screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }

    private void showTrialTimeExceededDialog(long timeUntilNextUnlockMillis) {
        // Whole units are carried down and then trimmed. For example, 90,061,000 ms gives 90,061
        // s, 1,501 min, 25 h and 1 day, and after the modulo steps 1 h and 1 min remain.
        long remainingSeconds = timeUntilNextUnlockMillis / 1000;
        long remainingMins = remainingSeconds / 60;
        long remainingHours = remainingMins / 60;
        long remainingDays = remainingHours / 24;
        remainingMins %= 60;
        remainingHours %= 24;

        AlertDialog dialog = DialogCreator.createAlertDialogWithNeutralOk(this);
        dialog.setTitle(getString(R.string.splash_trial_time_exceeded_dialog_title));
        dialog.setMessage(getString(R.string.splash_trial_time_exceeded_dialog_message, remainingDays, remainingHours, remainingMins));
        dialog.show();
    }

    private long getTimeUntilNextUnlock() {
        // A missing key reads as 0, so the difference is negative and the app counts as unlocked.
        long nextUnlockTime = sharedPreferences.getLong("trialNextUnlock", 0);
        return nextUnlockTime - System.currentTimeMillis();
    }
}
