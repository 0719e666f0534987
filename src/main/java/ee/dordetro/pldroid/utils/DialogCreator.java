package ee.dordetro.pldroid.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ee.dordetro.pldroid.R;

/**
 * Creates the app's alert dialogs; callers set title, message and any further buttons.
 */
public class DialogCreator {

    public static AlertDialog createAlertDialogWithNoButtons(final Context context) {
        return new AlertDialog.Builder(context).create();
    }

    /**
     * The neutral OK button only closes the dialog.
     */
    public static AlertDialog createAlertDialogWithNeutralOk(final Context context) {
        AlertDialog dialog = createAlertDialogWithNoButtons(context);
        // The cast picks the listener overload of setButton; with a null listener a click only
        // dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.dialog_ok),
                (DialogInterface.OnClickListener) null);
        return dialog;
    }
}
