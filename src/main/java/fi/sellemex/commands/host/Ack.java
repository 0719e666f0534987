/*
 * Host acknowledgement: its data is ignored, and execute calls the handler's ack.
 */
package fi.sellemex.commands.host;

public class Ack implements RFHostCommand {

    public Ack(int[] data) {}

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.ack();
    }
}
