/*
 * Shows alert dialogs in response to EventBus events and offers two static helpers for one-off
 * alerts. Each subscriber method maps one event type to a private method that builds a dialog
 * through DialogCreator, sets a title and message and shows it at once. Exception and popup events
 * pass their text straight in as the message, while the barcode and trial-end alerts take their
 * text from string resources. An instance must be registered with an EventBus to receive events,
 * and its context must be able to host dialogs.
 */
package ee.dordetro.pldroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.eventbus.event.EngineExceptionEvent;
import ee.dordetro.pldroid.eventbus.event.EnginePopupEvent;
import ee.dordetro.pldroid.eventbus.event.InvalidBarcodeTargetEvent;
import ee.dordetro.pldroid.eventbus.event.MultipleBarcodeTargetsEvent;
import ee.dordetro.pldroid.eventbus.event.TrialTimeFinishedEvent;

import org.greenrobot.eventbus.Subscribe;

public class AlertDialogHandler {
    private final Context context;
    private final Resources resources;

    public AlertDialogHandler(final Context context) {
        this.context = context;
        // Resources are fetched once and reused for every string lookup.
        this.resources = context.getResources();
    }

    private void showInvalidBarcodeTargetAlert() {
        AlertDialog alertDialog = DialogCreator.createAlertDialogWithNeutralOk(context);
        alertDialog.setTitle("Invalid barcode field");
        alertDialog.setMessage(resources.getString(R.string.toast_invalid_barcode_target));
        alertDialog.show();
    }

    private void showMultipleBarcodeTargetsAlert() {
        AlertDialog alertDialog = DialogCreator.createAlertDialogWithNeutralOk(context);
        alertDialog.setTitle("Multiple barcode fields");
        alertDialog.setMessage(resources.getString(R.string.toast_multiple_barcode_targets));
        alertDialog.show();
    }

    private void showPopupAlert(final String string) {
        AlertDialog alertDialog = DialogCreator.createAlertDialogWithNeutralOk(context);
        // An empty title makes the dialog show only the popup text.
        alertDialog.setTitle("");
        alertDialog.setMessage(string);
        alertDialog.show();
    }

    private void showExceptionAlert(final String string) {
        AlertDialog alertDialog = DialogCreator.createAlertDialogWithNeutralOk(context);
        alertDialog.setTitle("SelleMex exception");
        alertDialog.setMessage(string);
        alertDialog.show();
    }

    private void showTrialEndAlert() {
        // Starts without buttons so that Quit is the only button the dialog ends up with.
        AlertDialog alertDialog = DialogCreator.createAlertDialogWithNoButtons(context);
        alertDialog.setTitle(resources.getString(R.string.trial_end_title));
        alertDialog.setMessage(resources.getString(R.string.trial_end_message));
        alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                resources.getString(R.string.dialog_quit),
                new DialogInterface.OnClickListener() {
                    // Quit closes the hosting screen. The cast requires the context given to the
                    // constructor to be an Activity; otherwise pressing Quit throws
                    // ClassCastException.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((Activity) context).finish();
                    }
                }
        );
        alertDialog.show();
    }

    /**
     * Static helper for callers without an instance: one neutral OK button with the given title
     * and message.
     */
    public static void showAlertDialog(final Context context, final String title, final String message) {
        AlertDialog alertDialog = DialogCreator.createAlertDialogWithNeutralOk(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    /**
     * Builds a two-button dialog: OK runs the callback and Cancel only dismisses, so the callback
     * never runs on cancel. Both buttons close the dialog, because AlertDialog dismisses itself
     * after a button click.
     */
    public static void showAlertDialogWithCustomOkHandler(
            final Context context,
            final String title,
            final String message,
            final ButtonCallback callback
    ) {
        AlertDialog alertDialog = DialogCreator.createAlertDialogWithNoButtons(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), (dialogInterface, i) -> {
            callback.handle();
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        alertDialog.show();
    }

    /**
     * By default EventBus runs subscriber methods on the posting thread, so these events must be
     * posted from the main thread for the dialogs to be shown.
     */
    @Subscribe
    public void onEvent(final EngineExceptionEvent event) {
        showExceptionAlert(event.getText());
    }

    /**
     * The trial-end alert offers only Quit, so the screen ends once the user answers it.
     */
    @Subscribe
    public void onEvent(final TrialTimeFinishedEvent event) {
        showTrialEndAlert();
    }

    @Subscribe
    public void onEvent(final InvalidBarcodeTargetEvent event) {
        showInvalidBarcodeTargetAlert();
    }

    @Subscribe
    public void onEvent(final MultipleBarcodeTargetsEvent event) {
        showMultipleBarcodeTargetsAlert();
    }

    @Subscribe
    public void onEvent(final EnginePopupEvent event) {
        showPopupAlert(event.getText());
    }

    /**
     * Run when the user presses OK in showAlertDialogWithCustomOkHandler.
     */
    public interface ButtonCallback {
        void handle();
    }
}
