/*
 * Reads its first value as a delay; executing it calls no handler method.
 */
package fi.sellemex.commands.host;

public class SendWhat implements RFHostCommand {

    private final int delay;
    
    public SendWhat(int[] data) {
        delay = data[0];
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
    }
}
