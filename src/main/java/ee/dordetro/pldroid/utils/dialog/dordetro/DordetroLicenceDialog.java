/*
 * Shows the licence-code dialogs and hands each user choice to the callback, which does the
 * activation and startup itself. displayLicenceEntryDialog spins the activity's logo and takes a
 * code by typing or through ScannerActivity. It passes the typed text to runActivation. Each of
 * the other public methods shows one activation outcome: failure dialogs reopen a fresh entry
 * dialog on OK, success starts normal mode, and the not-yet-active case closes the application.
 * Only the entry dialog is kept in the licenceDialog field, and setLicenceDialogFieldValue writes
 * text into it.
 */
package ee.dordetro.pldroid.utils.dialog.dordetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;

import ee.dordetro.ActivationResult;
import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.activity.ScannerActivity;
import ee.dordetro.pldroid.utils.DialogCreator;

public class DordetroLicenceDialog {

  /**
   * Receives every button action; the dialogs themselves decide nothing beyond which callback
   * method or follow-up dialog a button leads to.
   */
  private final DordetroDialogCallback callback;
  /**
   * Last entry dialog built by displayLicenceEntryDialog, null until that first runs; the outcome
   * methods use a local of the same name, so they never replace it.
   */
  private AlertDialog licenceDialog;
  /**
   * An Activity rather than a plain Context, because the entry dialog needs findViewById for the
   * logo and startActivityForResult for the scanner.
   */
  private final Activity context;

  public DordetroLicenceDialog(DordetroDialogCallback callback, Activity activity) {
    this.callback = callback;
    this.context = activity;
  }


  /**
   * Builds and shows a new dialog with a freshly inflated field on every call, so a retry from a
   * failure dialog never reuses the earlier dialog or its text.
   */
  public void displayLicenceEntryDialog() {
    final LayoutInflater factory = LayoutInflater.from(context);
    // The activity's current layout must contain R.id.imageView; otherwise this is null and
    // startAnimation below fails.
    View logoImageView = context.findViewById(R.id.imageView);
    // One full turn about the view's centre (pivot 0.5 of its own width and height), repeated
    // without end at 20000 ms per turn; each call starts the rotation again.
    RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotation.setRepeatCount(Animation.INFINITE);
    rotation.setDuration(20000);
    rotation.setFillAfter(true);
    logoImageView.startAnimation(rotation);

    // Inflated without a parent because setView makes the dialog its container.
    final View textEntryView = factory.inflate(R.layout.splash_licence_entry_dialog, null);
    licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.license_dialog_title));
    licenceDialog.setView(textEntryView);
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                // Reads the field only when OK is clicked and passes the raw text, untrimmed and
                // possibly empty.
                callback.runActivation(((EditText) textEntryView.findViewById(R.id.splash_licence_entry_textfield)).getText().toString());
              }
            }
    );
    // Cancel ends the application rather than only dismissing the dialog.
    licenceDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        callback.closeApplication();
      }
    });

    textEntryView.findViewById(R.id.splash_licence_scan_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, ScannerActivity.class);
        // The scan result returns to the activity's onActivityResult with request code 1, so a
        // handler there must match this value.
        context.startActivityForResult(intent, 1);
      }
    });

    licenceDialog.show();
  }

  /**
   * Its single OK button starts normal mode.
   */
  public void displayActivationSuccessdialog() {
    final AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.license_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.license_dialog_msg_activation_ok));
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                callback.startApplicationInNormalMode();
              }
            }
    );
    licenceDialog.show();
  }

  /**
   * The date string is formatted into the message, and OK closes the application instead of
   * starting it.
   */
  public void displayActivationSuccessNotYetActiveDialog(String licenceExpirySimpleDate) {
    final AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.license_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.license_dialog_msg_activation_ok_later, licenceExpirySimpleDate));
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                callback.closeApplication();
              }
            }
    );
    licenceDialog.show();
  }

  /**
   * The account email is inserted into the message; OK returns to a new entry dialog so another
   * code can be tried.
   */
  public void displayAlreadyRegisteredDialog(String accountEmail) {
    final AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.license_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.license_dialog_msg_activation_failed_already_registered, accountEmail));
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                displayLicenceEntryDialog();
              }
            }
    );
    licenceDialog.show();
  }

  /**
   * The entered code is inserted into a general failure message; OK reopens the entry dialog, as
   * in the other failure dialogs.
   */
  public void displayActivationFailedDialog(String licenceCode) {
    final AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.license_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.license_dialog_msg_activation_failed_general, licenceCode));
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                displayLicenceEntryDialog();
              }
            }
    );
    licenceDialog.show();
  }

  /**
   * Same retry path as the other failures, with a message saying the code was not found.
   */
  public void displayLicenceNotFoundFromServerDialog(String licenceCode) {
    final AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.license_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.license_dialog_msg_activation_failed_not_found, licenceCode));
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                displayLicenceEntryDialog();
              }
            }
    );
    licenceDialog.show();
  }

  /**
   * Passes both the entered code and activationResult as format arguments of the message; OK
   * reopens the entry dialog.
   */
  public void displayAsdfDialog(String licenceCode, ActivationResult activationResult) {
    final AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.license_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.license_dialog_msg_activation_failed_unknown, licenceCode, activationResult));
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                displayLicenceEntryDialog();
              }
            }
    );
    licenceDialog.show();
  }

  /**
   * Must run after displayLicenceEntryDialog, because licenceDialog is null before then; it always
   * targets the most recently built entry dialog.
   */
  public void setLicenceDialogFieldValue(String saitResponseText) {
    EditText registrationCodeTF = (EditText) licenceDialog.findViewById(R.id.splash_licence_entry_textfield);
    registrationCodeTF.setText(saitResponseText);
  }
}
