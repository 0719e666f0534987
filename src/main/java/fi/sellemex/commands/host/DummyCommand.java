/*
 * Fallback for unmapped command ids: it keeps the raw data and prints it as a debug line, e.g.
 * data {1, 2} prints "Dummy: [1, 2]".
 */
package fi.sellemex.commands.host;

import java.util.Arrays;

public class DummyCommand implements RFHostCommand {
    
    private final int[] data;
    
    public DummyCommand(int[] data) {
        this.data = data;
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.printDebug(String.format("Dummy: %s", Arrays.toString(data)));
    }
}
