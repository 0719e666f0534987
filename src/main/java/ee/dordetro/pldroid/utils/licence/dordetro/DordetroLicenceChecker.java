/*
 * Checks the app licence through the inherited isAuthenticated and activate logic, and turns each
 * outcome into a licence dialog or a start of the main screen. setLauncher and setContentHandler
 * must both be called before authenticate or any storage method, because they create the dialog
 * helper and supply file and ContentResolver access. authenticate opens the app, shows the
 * not-yet-active dialog, or asks for a serial code. The dialog helper gets this object as its
 * callback, and runActivation, the start methods and closeApplication are the overrides that serve
 * it. A scanned code returned through handleActivityResult is copied into the entry field.
 */
package ee.dordetro.pldroid.utils.licence.dordetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import ee.dordetro.ActivationResult;
import ee.dordetro.AuthenticationResult;
import ee.dordetro.DordetroAuthenticator;
import ee.dordetro.pldroid.utils.dialog.dordetro.DordetroDialogCallback;
import ee.dordetro.pldroid.utils.dialog.dordetro.DordetroLicenceDialog;
import ee.dordetro.pldroid.utils.licence.LicenceChecker;
import ee.dordetro.pldroid.utils.licence.LicenceLauncher;
import ee.dordetro.pldroid.utils.licence.LicenceResourceSupplier;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DordetroLicenceChecker extends DordetroAuthenticator
        implements LicenceChecker, DordetroDialogCallback {

    /**
     * handleActivityResult treats a result as a scanned serial only when it carries this code, so
     * the scanner must be started with the same value.
     */
    public static final int SCANNER_REQUEST_CODE = 0x01;

    private LicenceLauncher        licenceLauncher;
    private LicenceResourceSupplier licenceResourceSupplier;
    private DordetroLicenceDialog   dialogHelper;

    public void setLauncher(final LicenceLauncher licenceLauncher) {
        this.licenceLauncher = licenceLauncher;
        // The dialog helper needs the launcher's activity, so it is rebuilt on each call and stays
        // null until the first one.
        this.dialogHelper = new DordetroLicenceDialog(this, licenceLauncher.getActivityContext());
    }

    public void setContentHandler(final LicenceResourceSupplier licenceResourceSupplier) {
        this.licenceResourceSupplier = licenceResourceSupplier;
    }

    @Override
    public boolean deleteLicense(final String fileName) {
        return licenceResourceSupplier.deleteFile(fileName);
    }

    @Override
    public void authenticate() {
        Log.i("pldroid", "starting authenticate");
        // Three outcomes: SUCCESS opens the app directly, NOT_YET_ACTIVE shows the date from
        // getActivationDate, and any other value, null included, falls to the serial entry dialog.
        final AuthenticationResult authenticationSuccess = isAuthenticated();
        if (authenticationSuccess == AuthenticationResult.SUCCESS) {
            licenceLauncher.startMainActivityInNormalMode();
        } else if (authenticationSuccess == AuthenticationResult.NOT_YET_ACTIVE) {
            dialogHelper.displayActivationSuccessNotYetActiveDialog(getActivationDate());
        } else {
            dialogHelper.displayLicenceEntryDialog();
        }
    }

    @Override
    public String getDeviceId() {
        // The secure ANDROID_ID setting, read through the supplier's resolver, serves as the
        // device identifier.
        return Settings.Secure.getString(licenceResourceSupplier.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public byte[] loadLicense(final String fileName) {
        byte[] sertifikaat;
        Log.d("pldroid", "starting load license from disk");
        try {
            Log.d("pldroid", "opening file");
            final FileInputStream fis = licenceResourceSupplier.openFileInput(fileName);
            Log.d("pldroid", "create byte array");
            // The buffer is sized by available(), which for a local file is the bytes left to
            // read, so an empty file gives an empty array rather than null.
            sertifikaat = new byte[fis.available()];
            fis.read(sertifikaat);
            if (fis != null) {
            } else {
                Log.e("pldroid", "null from launcherActivity.openFileInput(fileName)");
            }
            fis.read(sertifikaat);
            Log.d("pldroid", "returning from loadlicense()");
            return sertifikaat;
        } catch (final FileNotFoundException e) {
            Log.e("pldroid", "Canno't find the file " + fileName);
        } catch (final IOException e) {
            Log.e("pldroid", "IOExcption loading license");
        }
        // Reached only after a missing file or a read error; callers get null instead of an
        // exception.
        Log.e("pldroid", "returning null from loadlicense()");
        return null;
    }

    @Override
    public boolean saveLicense(final byte[] file, final String fileName) {
        Log.i("pldroid", "Saving file");
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            final FileOutputStream fos = licenceResourceSupplier.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Write the licence bytes to the file
            fos.write(file);
            fos.close();
            // True only once both write and close succeed; any exception on the way returns false.
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("pldroid", "Error saving file");
            return false;
        }
    }

    @Override
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful scanner result is used; other request codes and cancelled scans are
        // ignored, and the "scanresult" extra goes into the entry field as is, even if absent.
        if (requestCode == SCANNER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                final String contents = data.getStringExtra("scanresult");
                dialogHelper.setLicenceDialogFieldValue(contents);
            }
        }
    }

    @Override
    public void startApplicationInNormalMode() {
        licenceLauncher.startMainActivityInNormalMode();
    }

    @Override
    public void startApplicationInTrialMode() {
        licenceLauncher.startMainActivityInTrialMode();
    }

    @Override
    public void runActivation(final String serialCode) {
        // A thread policy is per thread, so permit-all covers the posted activate call only when
        // runActivation is itself called on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Posting to the main looper runs activate and the dialog it picks on the UI thread, after
        // the current message is done.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final ActivationResult result = activate(serialCode);
                // Each ActivationResult maps to one dialog; NOT_YET_ACTIVATED reuses the
                // date-bearing dialog that authenticate shows, and any other value goes to
                // displayAsdfDialog along with the result.
                switch (result) {
                    case SUCCESS: {
                        dialogHelper.displayActivationSuccessdialog();
                        break;
                    }
                    case ALREADY_REGISTERED: {
                        dialogHelper.displayAlreadyRegisteredDialog(serialCode);
                        break;
                    }
                    case FAILED: {
                        dialogHelper.displayActivationFailedDialog(serialCode);
                        break;
                    }
                    case NOT_FOUND: {
                        dialogHelper.displayLicenceNotFoundFromServerDialog(serialCode);
                        break;
                    }
                    case NOT_YET_ACTIVATED: {
                        dialogHelper.displayActivationSuccessNotYetActiveDialog(getActivationDate());
                        break;
                    }
                    default: {
                        dialogHelper.displayAsdfDialog(serialCode, result);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void closeApplication() {
        licenceLauncher.finish();
    }

    @Override
    public void destroy() {

    }
}
