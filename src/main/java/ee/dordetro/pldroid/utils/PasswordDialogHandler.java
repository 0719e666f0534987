/*
 * Guards entry to a screen with an optional password and lets the user set, change or remove it.
 * The password is stored in SharedPreferences under passwordKey as an upper-cased SHA-256 hash,
 * and an empty value there means no password. checkPassword either lets the caller in at once or
 * shows an entry dialog, whose outcome goes back through the callback as enterActivity or
 * leaveActivity. showPasswordChangeDialog checks two entries and writes the new hash. Every dialog
 * comes from DialogCreator and is shown at once.
 */
package ee.dordetro.pldroid.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.utils.security.SHAUtil;

public class PasswordDialogHandler {
    /**
     * Inclusive length bounds for a new password: 4 to 40 characters.
     */
    private static final int PWD_MIN_LENGTH = 4;
    private static final int PWD_MAX_LENGTH = 40;
    private SharedPreferences sharedPreferences;
    private LayoutInflater layoutInflater;
    private PasswordDialogHandlerCallback callback;
    private Context context;

    public PasswordDialogHandler(final PasswordDialogHandlerCallback callback, final Context context, final LayoutInflater layoutInflater, final SharedPreferences sharedPreferences) {
        this.callback = callback;
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.sharedPreferences = sharedPreferences;
    }

    public void checkPassword() {
        if (isPasswordEnabled()) {
            showPasswordEntryDialog();
        } else {
            callback.enterActivity();
        }
    }

    private boolean isPasswordEnabled() {
        // A missing key and an empty key are both treated as no password.
        return !sharedPreferences.getString("passwordKey", "").equals("");
    }

    private void showPasswordEntryDialog() {
        final View passwordInputView = layoutInflater.inflate(R.layout.settings_unlock_dialog, null);

        final AlertDialog dialog = DialogCreator.createAlertDialogWithNoButtons(context);
        dialog.setTitle(getString(R.string.settings_pwd_title_enter_password));
        dialog.setView(passwordInputView);

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Cancelling the entry dialog leaves the screen instead of entering it.
                callback.leaveActivity();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (doesInputMatchSavedValue()) {
                    callback.enterActivity();
                } else {
                    // A wrong password gets no retry; the quit dialog's only button leaves the
                    // screen.
                    showPasswordQuitDialog();
                }
            }

            private boolean doesInputMatchSavedValue() {
                String enteredPassword = ((EditText) passwordInputView.findViewById(R.id.settings_password)).getText().toString();
                String hashedPassword = SHAUtil.hashStringUsingSHA256(enteredPassword);

                // The saved value was upper-cased when written, so the fresh hash is upper-cased
                // too before the exact string comparison.
                return hashedPassword.toUpperCase().equals(sharedPreferences.getString("passwordKey", ""));
            }
        });

        dialog.show();
    }

    private void showPasswordQuitDialog() {
        final AlertDialog dialog = DialogCreator.createAlertDialogWithNoButtons(context);
        dialog.setTitle(getString(R.string.settings_pwd_title_enter_password));
        dialog.setMessage(getString(R.string.settings_pwd_wrong_password));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                callback.leaveActivity();
            }
        });

        dialog.show();
    }

    public void showPasswordChangeDialog() {
        final View passwordEntryView = layoutInflater.inflate(R.layout.settings_set_pwd_dialog, null);

        final AlertDialog dialog = DialogCreator.createAlertDialogWithNoButtons(context);
        dialog.setTitle(getString(R.string.settings_pwd_title_change_password));
        dialog.setView(passwordEntryView);

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            // Cancel does nothing beyond the dialog closing itself, and the stored password is
            // left untouched.
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                String newMessage;
                String pass1 = ((EditText) passwordEntryView.findViewById(R.id.settings_pwd_new_1)).getText().toString();
                String pass2 = ((EditText) passwordEntryView.findViewById(R.id.settings_pwd_new_2)).getText().toString();

                // Stays null when a check fails, which tells the save step below to write nothing.
                String passwordRaw = null;
                // The order of checks matters: a mismatch comes first, then two empty entries,
                // which remove the password, then the length rule. For example, "abc" typed twice
                // fails the 4-character minimum and saves nothing, while "abcd" typed twice is
                // hashed and saved.
                if (!pass1.equals(pass2)) {
                    newMessage = getString(R.string.settings_pwd_no_match);
                } else if (pass1.isEmpty()) {
                    newMessage = getString(R.string.settings_pwd_unset);
                    // An empty raw value is saved below as an empty "passwordKey", which means no
                    // password.
                    passwordRaw = "";
                    callback.passwordDisabled();
                } else if (isNewPasswordOfIncorrectLength(pass1.length())) {
                    newMessage = getString(R.string.settings_pwd_invalid_length);
                } else {
                    newMessage = getString(R.string.settings_pwd_set);
                    passwordRaw = pass1;
                    // Like passwordDisabled above, this callback runs before the new value is
                    // committed below, so the preferences still hold the old value while it runs.
                    callback.passwordEnabled();
                }

                if (passwordRaw != null) {
                    // An empty value stays empty so the key means no password; otherwise the hash
                    // is upper-cased to match what the entry check compares against.
                    String password = passwordRaw.isEmpty() ? "" : SHAUtil.hashStringUsingSHA256(passwordRaw).toUpperCase();
                    // commit writes synchronously, so a checkPassword call right after this
                    // already sees the new value.
                    sharedPreferences
                            .edit()
                            .putString("passwordKey", password)
                            .commit();
                }

                // Shows the outcome message in every case, whether the change was saved or
                // rejected.
                AlertDialogHandler.showAlertDialog(context, getString(R.string.settings_pwd_title_change_password), newMessage);
            }

            private boolean isNewPasswordOfIncorrectLength(final int newPasswordLength) {
                return newPasswordLength < PWD_MIN_LENGTH || newPasswordLength > PWD_MAX_LENGTH;
            }
        });

        dialog.show();
    }

    /**
     * Looks up a string resource through the stored context.
     */
    private String getString(final int resourceId) {
        return context.getString(resourceId);
    }
}
