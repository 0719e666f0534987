/*
 * Ways for a licence checker to leave the check: open the main screen in normal or trial mode, or
 * finish, plus the activity the dialogs are built on.
 */
package ee.dordetro.pldroid.utils.licence;

import android.app.Activity;

public interface LicenceLauncher {
    void startMainActivityInNormalMode();
    void startMainActivityInTrialMode();
    void finish();
    Activity getActivityContext();
}
