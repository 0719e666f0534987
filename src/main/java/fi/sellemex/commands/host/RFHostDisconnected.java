/*
 * Data-free command that tells the handler the engine has disconnected.
 */
package fi.sellemex.commands.host;

public class RFHostDisconnected implements RFHostCommand {
    
    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineDisconnected();
    }
}
