/*
 * Callbacks a licence dialog uses to start the application in trial or normal mode.
 */
package ee.dordetro.pldroid.utils.dialog;

public interface SplashDialogCallback {
  void startApplicationInTrialMode();

  void startApplicationInNormalMode();
}
