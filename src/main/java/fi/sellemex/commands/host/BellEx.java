/*
 * Extended bell: it discards its data, sets bytes to zero and beeps to null, and calls the
 * handler's bellEx.
 */
package fi.sellemex.commands.host;

public class BellEx implements RFHostCommand {
    
    private final int bytes;
    private final int[] beeps;

    public BellEx(int[] data) {
        bytes = 0;
        beeps = null;
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.bellEx();
    }
}
