/*
 * Delivers an engine error message to the handler; because it is built from a string rather than
 * command data, the factory cannot create it.
 */
package fi.sellemex.commands.host;

public class RFHostException implements RFHostCommand {

    private final String message;

    public RFHostException(String message) {
        this.message = message;
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineException(message);
    }
}
