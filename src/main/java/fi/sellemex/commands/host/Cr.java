/*
 * Unsupported host command: its data is ignored, and executing it reports "Cr not implemented" as
 * an engine exception.
 */
package fi.sellemex.commands.host;

public class Cr implements RFHostCommand {

    public Cr(int[] data) {}

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineException(String.format("%s not implemented", this.getClass().getSimpleName()));
    }
}
