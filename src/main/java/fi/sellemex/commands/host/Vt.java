/*
 * Unsupported host command with no id mapping: its data is ignored, and executing it reports "Vt
 * not implemented" as an engine exception.
 */
package fi.sellemex.commands.host;

public class Vt implements RFHostCommand {

    public Vt(int[] data) {}

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineException(String.format("%s not implemented", this.getClass().getSimpleName()));
    }
}
