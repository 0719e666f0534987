package ee.dordetro.pldroid.utils.dialog.googleplay;

import ee.dordetro.pldroid.utils.dialog.SplashDialogCallback;

/**
 * Adds the two subscription purchase actions to the splash callbacks.
 */
public interface GoogleDialogCallback extends SplashDialogCallback {

  void buyMonthlySubscription();

  void buyYearlySubscription();

}
