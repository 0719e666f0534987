/*
 * Callbacks from PasswordDialogHandler: a password was set or removed, and the guarded screen
 * should be entered or left.
 */
package ee.dordetro.pldroid.utils;

public interface PasswordDialogHandlerCallback {
    void passwordEnabled();
    void passwordDisabled();
    void enterActivity();
    void leaveActivity();
}
