/*
 * Adds licence-code activation and application shutdown to the start callbacks, for the
 * licence-code dialog flow.
 */
package ee.dordetro.pldroid.utils.dialog.dordetro;

import ee.dordetro.pldroid.utils.dialog.SplashDialogCallback;

public interface DordetroDialogCallback extends SplashDialogCallback {

  void runActivation(String licenceCode);
  void closeApplication();

}
