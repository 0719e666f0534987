/*
 * Runs the subscription dialogs and hands each choice to the callback, which does the buying and
 * startup. With no active subscription the user can open the buy dialog, start trial mode or
 * cancel, and the buy dialog then offers a yearly or monthly purchase. After a purchase, the
 * purchase JSON decides which confirmation text appears before normal mode starts. Query and
 * purchase failures only show the numeric result code.
 */
package ee.dordetro.pldroid.utils.dialog.googleplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.utils.DialogCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLicenceDialog {

  private final GoogleDialogCallback callback;
  /**
   * A plain Context is enough here, since these dialogs only read strings and build alerts.
   */
  private final Context context;

  public GoogleLicenceDialog(GoogleDialogCallback callback, Context context) {
    this.callback = callback;
    this.context = context;
  }

  /**
   * Shows no dialog at all and goes straight to normal mode.
   */
  public void showActiveSubscriptionFoundDialog() {
    callback.startApplicationInNormalMode();
  }

  public void showNoActiveSubscriptionFoundDialog() {
    AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.splash_no_subscription_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.splash_no_subscription_dialog_message));
    // Buy opens a second dialog, so choosing a plan takes two steps.
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.splash_no_subscription_dialog_button_buy),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                showBuySubscriptionDialog();
              }
            }
    );
    // The neutral button starts trial mode directly, with no purchase step.
    licenceDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.splash_no_subscription_dialog_button_trial),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                callback.startApplicationInTrialMode();
              }
            }
    );

    // The empty listener means the button only dismisses the dialog and no callback method runs.
    licenceDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    licenceDialog.show();
  }

  /**
   * This method attaches no callback, so no mode is started from this dialog.
   */
  public void showReceivedNoResponseForSubscriptionsDialog(int resultCode) {
    AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNeutralOk(context);
    licenceDialog.setTitle(context.getString(R.string.splash_subscription_query_failed_dialog_title));
    // The code is concatenated into text first so the message gets a string argument; for example
    // 6 becomes "6".
    licenceDialog.setMessage(context.getString(R.string.splash_subscription_query_failed_dialog_message, "" + resultCode));
    licenceDialog.show();
  }

  /**
   * Reached only from the Buy button; yearly is on the positive button and monthly on the neutral
   * one.
   */
  private void showBuySubscriptionDialog() {
    final AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.splash_buy_subscription_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.splash_buy_subscription_dialog_message));
    licenceDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.splash_buy_subscription_dialog_button_yearly),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                callback.buyYearlySubscription();
              }
            }
    );
    licenceDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.splash_buy_subscription_dialog_button_monthly),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                callback.buyMonthlySubscription();
              }
            }
    );
    licenceDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
      }
    });

    licenceDialog.show();
  }

  /**
   * Parses the purchase JSON text and reads its productId to choose the confirmation message.
   */
  public void showSubscriptionBoughtDialog(String originalJson) {
    String productId;
    try {
      JSONObject json = new JSONObject(originalJson);
      productId = json.getString("productId");
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }
    String subscriptionMsg;
    // Only the exact id pldroid_year gets the yearly text; any other id, expected or not, gets the
    // monthly text.
    if (productId.equals("pldroid_year")) {
      subscriptionMsg = context.getString(R.string.splash_new_subscription_dialog_message_yearly);
    } else {
      subscriptionMsg = context.getString(R.string.splash_new_subscription_dialog_message_monthly);
    }
    AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNoButtons(context);
    licenceDialog.setTitle(context.getString(R.string.splash_new_subscription_dialog_title));
    licenceDialog.setMessage(subscriptionMsg);
    // The single neutral button starts normal mode once the user acknowledges the message.
    licenceDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.splash_new_subscription_dialog_button_ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                callback.startApplicationInNormalMode();
              }
            }
    );
    licenceDialog.show();
  }

  /**
   * Reports the result code the same way as the query failure and likewise attaches no callback.
   */
  public void showSubscriptionNotBoughtDialog(int resultCode) {
    AlertDialog licenceDialog = DialogCreator.createAlertDialogWithNeutralOk(context);
    licenceDialog.setTitle(context.getString(R.string.splash_new_subscription_dialog_title));
    licenceDialog.setMessage(context.getString(R.string.splash_new_subscription_dialog_message_none, "" + resultCode));
    licenceDialog.show();
  }

}
