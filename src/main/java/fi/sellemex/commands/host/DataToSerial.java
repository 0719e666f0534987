/*
 * Unsupported host command: its data is discarded, and executing it reports "DataToSerial not
 * implemented" as an engine exception.
 */
package fi.sellemex.commands.host;

public class DataToSerial implements RFHostCommand {

    public DataToSerial(int[] data) {}

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineException(String.format("%s not implemented", this.getClass().getSimpleName()));
    }
}
