/*
 * Signals that the engine has connected; it carries no data and has no int[] constructor.
 */
package fi.sellemex.commands.host;

public class RFHostConnected implements RFHostCommand {

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineConnected();
    }

}
