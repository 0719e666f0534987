/*
 * Creates a field with the same position, length and flag layout as NewField, except that bit 4
 * sets overwrite and the field-line flag is forced on.
 */
package fi.sellemex.commands.host;

import fi.sellemex.utils.Converter;

public class NewFieldEx implements RFHostCommand {

    private final int position;
    private final int length;
    private final boolean sendEnter;
    private final boolean noSend;
    private final boolean sendAll;
    private final boolean fieldLock;
    private final boolean fieldLine;
    private final boolean fieldOverwrite;
    private final boolean fieldReader;
    private final boolean fieldClear;
    private final boolean fieldActive;

    public NewFieldEx(int[] data) {
        position = data[0];
        length = data[1];
        
        boolean[] bits = Converter.toBitArray(data[2]);
        sendEnter = bits[0];
        noSend = bits[1];
        sendAll = bits[2];
        fieldLock = bits[3];
        // Always true here, since bit 4 is used for overwrite instead.
        fieldLine = true;
        fieldOverwrite = bits[4];
        fieldReader = bits[5];
        fieldClear = bits[6];
        fieldActive = bits[7];
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.newField(position, length, sendEnter, noSend, sendAll,fieldLock, fieldLine,
                fieldReader, fieldClear, fieldActive, fieldOverwrite);
    }

}
