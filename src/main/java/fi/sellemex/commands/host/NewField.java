/*
 * Creates a field: the first value is the position, the second is the length, and each of the
 * eight bits of the third value sets one field flag. All of these are passed to the handler's
 * newField.
 */
package fi.sellemex.commands.host;

import fi.sellemex.utils.Converter;

public class NewField implements RFHostCommand {
    
    private final int position;
    private final int length;
    private final boolean sendEnter;
    private final boolean noSend;
    private final boolean sendAll;
    private final boolean fieldLock;
    private final boolean fieldLine;
    private final boolean fieldReader;
    private final boolean fieldClear;
    private final boolean fieldActive;
    private final boolean fieldOverwrite;

    public NewField(int[] data) {
        position = data[0];
        length = data[1];
        boolean[] bits = Converter.toBitArray(data[2]);
        sendEnter = bits[0];
        noSend = bits[1];        
        sendAll = bits[2];
        fieldLock = bits[3];
        fieldLine = bits[4];
        fieldReader = bits[5];
        fieldClear = bits[6];
        fieldActive = bits[7];
        // This variant never sets overwrite, because bit 4 here means the field-line flag, whereas
        // NewFieldEx reads bit 4 as overwrite.
        fieldOverwrite = false;
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.newField(position, length, sendEnter, noSend, sendAll,fieldLock, fieldLine,
                fieldReader, fieldClear, fieldActive, fieldOverwrite);
    }
    
}
