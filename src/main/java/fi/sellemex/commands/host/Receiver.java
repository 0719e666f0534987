/*
 * Mapped to id 28 but unsupported: its data is ignored, and executing it reports "Receiver not
 * implemented" as an engine exception.
 */
package fi.sellemex.commands.host;

public class Receiver implements RFHostCommand {

    public Receiver(int[] data) {}

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineException(String.format("%s not implemented", this.getClass().getSimpleName()));
    }
}
