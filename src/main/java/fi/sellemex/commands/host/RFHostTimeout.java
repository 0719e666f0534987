/*
 * Data-free command that reports an engine timeout to the handler.
 */
package fi.sellemex.commands.host;

public class RFHostTimeout implements RFHostCommand {
    
    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineTimeout();
    }
}
