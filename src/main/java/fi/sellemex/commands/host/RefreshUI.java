/*
 * Appended after each parsed host message so the handler refreshes the UI once per batch.
 */
package fi.sellemex.commands.host;

public class RefreshUI implements RFHostCommand {

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.refreshUI();
    }
}
