/*
 * Reads its first value as a delay, so empty data throws on construction. Executing it reports
 * "WaitSerial not implemented" as an engine exception.
 */
package fi.sellemex.commands.host;

public class WaitSerial implements RFHostCommand {

    private final int delay;
    
    public WaitSerial(int[] data) {
        delay = data[0];
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.engineException(String.format("%s not implemented", this.getClass().getSimpleName()));
    }
}
