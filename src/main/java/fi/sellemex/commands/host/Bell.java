/*
 * Host bell: its data is ignored, and execute calls the handler's bell.
 */
package fi.sellemex.commands.host;

public class Bell implements RFHostCommand {

    public Bell(int[] data) {}

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.bell();
    }
}
