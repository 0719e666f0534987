/*
 * Changes an existing field at the position given by the first value, using flags taken from the
 * bits of the second value.
 */
package fi.sellemex.commands.host;

import fi.sellemex.utils.Converter;

public class FieldCmd implements RFHostCommand {
    
    private final int position;
    private final boolean fieldRemove;
    private final boolean fieldClear;
    private final boolean fieldLock;
    private final boolean fieldActive;
    
    public FieldCmd(int[] data) {
        position = data[0];
        boolean[] bits = Converter.toBitArray(data[1]);
        fieldRemove = bits[0];
        fieldClear = bits[1];
        
        // Bit 2 and bits 4 to 6 are not read; bit 3 locks the field and bit 7 activates it.
        fieldLock = bits[3];
        fieldActive = bits[7];
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.fieldCmd(position, fieldRemove, fieldClear, fieldLock, fieldActive);
    }
}
