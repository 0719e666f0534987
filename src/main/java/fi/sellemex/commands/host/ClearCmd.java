/*
 * Host clear command: the bits of the first value choose what to clear, and the next two values
 * give the start and stop positions passed to the handler.
 */
package fi.sellemex.commands.host;

import fi.sellemex.utils.Converter;

public class ClearCmd implements RFHostCommand {

    private final boolean clearText;
    private final boolean clearField;
    private final boolean clearFieldData;
    private final int positionStart;
    private final int positionStop;
    
    public ClearCmd(int[] data) {
        // Bits 0, 1 and 2 select text, fields and field data; other bits of the value are not
        // read. Data shorter than three values throws here or below.
        boolean[] bits = Converter.toBitArray(data[0]);
        clearText = bits[0];
        clearField = bits[1];
        clearFieldData = bits[2];
        positionStart = data[1];
        positionStop = data[2];
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.clearCmd(clearText, clearField, clearFieldData, positionStart, positionStop);
    }

}
