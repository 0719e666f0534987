/*
 * Takes the first value as a length and passes it to the handler's popMessage; any extra values
 * are ignored.
 */
package fi.sellemex.commands.host;

public class PopMessage implements RFHostCommand {

    private final int length;
    
    public PopMessage(int[] data) {
        length = data[0];
    }
    
    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.popMessage(length);
    }
}
