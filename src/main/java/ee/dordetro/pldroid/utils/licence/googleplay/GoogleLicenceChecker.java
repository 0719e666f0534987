/*
 * Runs a serial-code licence check and, when that does not pass, a Play in-app billing
 * subscription check. authenticate opens the app or shows the not-yet-active dialog, and for any
 * other outcome binds the billing service; once it connects, checkActiveSubscriptions lists owned
 * subscriptions and shows a dialog for what it finds. Yearly and monthly purchases go through
 * buySubscription, and the purchase screen's result comes back through handleActivityResult. Two
 * dialogs are in play: GoogleLicenceDialog, built in the constructor for subscriptions, and
 * DordetroLicenceDialog, built by setLauncher for activation, so setLauncher and setContentHandler
 * must come before authenticate and the storage methods.
 */
package ee.dordetro.pldroid.utils.licence.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import ee.dordetro.ActivationResult;
import ee.dordetro.AuthenticationResult;
import ee.dordetro.DordetroAuthenticator;
import ee.dordetro.pldroid.activity.SplashActivity;
import ee.dordetro.pldroid.utils.dialog.dordetro.DordetroDialogCallback;
import ee.dordetro.pldroid.utils.dialog.dordetro.DordetroLicenceDialog;
import ee.dordetro.pldroid.utils.dialog.googleplay.GoogleDialogCallback;
import ee.dordetro.pldroid.utils.dialog.googleplay.GoogleLicenceDialog;
import ee.dordetro.pldroid.utils.licence.LicenceChecker;
import ee.dordetro.pldroid.utils.licence.LicenceLauncher;
import ee.dordetro.pldroid.utils.licence.LicenceResourceSupplier;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GoogleLicenceChecker extends DordetroAuthenticator
        implements LicenceChecker, GoogleDialogCallback, DordetroDialogCallback {



    /**
     * Product ids sent to getBuyIntent by the yearly and monthly purchase callbacks.
     */
    public final static String SKU_YEAR = "pldroid_year";
    public final static String SKU_MONTH = "pldroid_month";
    /**
     * handleActivityResult acts only on results carrying this code, which buySubscription uses to
     * launch the purchase screen.
     */
    private final static int BUY_SUBSCRIPTION_REQUEST_CODE = 9876;

    /**
     * Used for binding, the package name, launching the purchase flow and starting the main
     * screen; closeApplication goes through licenceLauncher instead.
     */
    private final SplashActivity splashActivity;
    /**
     * Null until the billing connection completes and again after a disconnect;
     * checkActiveSubscriptions and buySubscription need it set.
     */
    private       IInAppBillingService mService;
    /**
     * Connection callbacks arrive on the main thread, and a completed connection is the only place
     * the private subscription check is started.
     */
    private       ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(final ComponentName name,
                                       final IBinder service) {
            // asInterface wraps the raw binder in the AIDL proxy that the billing calls go
            // through.
            mService = IInAppBillingService.Stub.asInterface(service);
            checkActiveSubscriptions();
        }
    };
    private final GoogleLicenceDialog dialogHandler;
    private LicenceLauncher          licenceLauncher;
    private LicenceResourceSupplier  licenceResourceSupplier;
    private DordetroLicenceDialog dialogHelper;

    public GoogleLicenceChecker(final SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
        // The subscription dialog exists from construction, while the activation dialog waits for
        // setLauncher.
        dialogHandler = new GoogleLicenceDialog(this, splashActivity);
    }

    public void setLauncher(final LicenceLauncher licenceLauncher) {
        this.licenceLauncher = licenceLauncher;
        // Rebuilt on each call because it needs the launcher's activity; null before the first
        // call.
        dialogHelper = new DordetroLicenceDialog(this, licenceLauncher.getActivityContext());
    }

    public void setContentHandler(final LicenceResourceSupplier licenceResourceSupplier) {
        this.licenceResourceSupplier = licenceResourceSupplier;
    }

    @Override
    public void authenticate() {
        Log.i("pldroid", "starting authenticate");
        final AuthenticationResult authenticationSuccess = isAuthenticated();

        // Any outcome other than SUCCESS or NOT_YET_ACTIVE, null included, leads to the billing
        // check rather than to a serial entry dialog.
        if (authenticationSuccess == AuthenticationResult.SUCCESS) {
            licenceLauncher.startMainActivityInNormalMode();
        } else if (authenticationSuccess == AuthenticationResult.NOT_YET_ACTIVE) {
            dialogHelper.displayActivationSuccessNotYetActiveDialog(getActivationDate());
        } else {
            // setPackage pins the action to the Play Store package so the bind is explicit;
            // BIND_AUTO_CREATE starts the service if needed, and the flow resumes in
            // onServiceConnected.
            final Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            splashActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    public void destroy() {
        // Unbinds only while connected; if the service never connected or has disconnected,
        // mService is null and no unbind is made.
        if (mService != null) {
            splashActivity.unbindService(mServiceConn);
        }
    }

    @Override
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // RESULT_OK passes the INAPP_PURCHASE_DATA JSON string to the bought dialog; any other
        // code, such as RESULT_CANCELED (0), is handed to the not-bought dialog.
        if (requestCode == BUY_SUBSCRIPTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                dialogHandler.showSubscriptionBoughtDialog(data.getStringExtra("INAPP_PURCHASE_DATA"));
            } else {
                dialogHandler.showSubscriptionNotBoughtDialog(resultCode);
            }
        }
    }

    @Override
    public void startApplicationInNormalMode() {
        // Starts through the splash activity directly, not through licenceLauncher.
        splashActivity.startMainActivityInNormalMode();
    }

    @Override
    public void startApplicationInTrialMode() {
        splashActivity.startMainActivityInTrialMode();
    }

    private void checkActiveSubscriptions() {
        try {
            // Billing API version 3, item type "subs" and a null continuation token fetch the
            // first page of owned subscriptions.
            final Bundle ownedItems = mService.getPurchases(3, splashActivity.getPackageName(), "subs", null);
            final int code = ownedItems.getInt("RESPONSE_CODE");
            // 0 is the billing OK code; only then is the item list read, and an empty list means
            // no subscription is owned.
            if (code == 0) {
                final ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                if (ownedSkus.isEmpty()) {
                    dialogHandler.showNoActiveSubscriptionFoundDialog();
                } else {
                    dialogHandler.showActiveSubscriptionFoundDialog();
                }
            } else {
                // Any other response code is passed on to the dialog unchanged.
                dialogHandler.showReceivedNoResponseForSubscriptionsDialog(ownedItems.getInt("RESPONSE_CODE"));
            }
        } catch (final RemoteException e) {
            // A failed remote call is only logged, so this check shows no dialog.
            e.printStackTrace();
        }
    }


    @Override
    public void buyYearlySubscription() {
        buySubscription(SKU_YEAR);
    }

    @Override
    public void buyMonthlySubscription() {
        buySubscription(SKU_MONTH);
    }

    private void buySubscription(final String sku) {
        try {
            // The SKU and the fixed developer payload are sent with API version 3 and item type
            // "subs".
            final Bundle buyIntentBundle = mService.getBuyIntent(3, splashActivity.getPackageName(),
                    sku, "subs", getDeveloperPayload());

            // A non-zero response code ends the call with no dialog; on 0 the BUY_INTENT pending
            // intent opens the purchase screen.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {


                final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The result returns through handleActivityResult with
                // BUY_SUBSCRIPTION_REQUEST_CODE; the three zeros are flagsMask, flagsValues and
                // extraFlags, so no intent flags change.
                splashActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        BUY_SUBSCRIPTION_REQUEST_CODE, new Intent(), Integer.valueOf(0),
                        Integer.valueOf(0), Integer.valueOf(0));
            }
        } catch (final RemoteException e) {
            // Remote and send failures are only logged, leaving the user on the current dialog.
            e.printStackTrace();
        } catch (final IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getDeviceId() {
        // The secure ANDROID_ID setting, read through the supplier's resolver, serves as the
        // device identifier.
        return Settings.Secure.getString(licenceResourceSupplier.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean deleteLicense(final String fileName) {
        // Deletes an app-private file through the supplier and returns its success flag.
        boolean b = licenceResourceSupplier.deleteFile(fileName);
        return b;
    }

    @Override
    public byte[] loadLicense(final String fileName) {
        byte[] sertifikaat;
        Log.d("pldroid", "starting load license from disk");
        try {
            Log.d("pldroid", "opening file");
            FileInputStream fis = licenceResourceSupplier.openFileInput(fileName);
            Log.d("pldroid", "create byte array");
            // available() gives the bytes left in a local file, so an empty file yields an empty
            // array, not null.
            sertifikaat = new byte[fis.available()];
            fis.read(sertifikaat);
            if (fis != null) {
            } else {
                Log.e("pldroid", "null from launcherActivity.openFileInput(fileName)");
            }
            fis.read(sertifikaat);
            Log.d("pldroid", "returning from loadlicense()");
            return sertifikaat;
        } catch (FileNotFoundException e) {
            Log.e("pldroid", "Canno't find the file " + fileName);
        } catch (IOException e) {
            Log.e("pldroid", "IOExcption loading license");
        }
        // Reached only after a missing file or a read error; callers see null, never an exception.
        Log.e("pldroid", "returning null from loadlicense()");
        return null;
    }

    @Override
    public boolean saveLicense(final byte[] file, final String fileName) {
        Log.i("pldroid", "Saving file");
        try {
            // MODE_PRIVATE overwrites any existing file of that name rather than appending.
            final FileOutputStream fos = licenceResourceSupplier.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Write the licence bytes to the file
            fos.write(file);
            fos.close();
            // True only after both write and close succeed; any exception returns false.
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("pldroid", "Error saving file");
            return false;
        }
    }

    @Override
    public void runActivation(final String serialCode) {
        // The permit-all policy is per thread, so it covers the posted activate call only when
        // runActivation runs on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // activate and the dialog it selects run on the UI thread once the current message is
        // done.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final ActivationResult result = activate(serialCode);
                // One dialog per ActivationResult; NOT_YET_ACTIVATED shows the activation date,
                // and any other value goes to displayAsdfDialog with the result.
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
        // Finishes through licenceLauncher, while the start methods use splashActivity.
        licenceLauncher.finish();
    }

    private String getDeveloperPayload() {
        // Returns the same fixed string for every buy request.
        return "asdf";
    }
}
