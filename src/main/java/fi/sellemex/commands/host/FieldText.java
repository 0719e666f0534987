/*
 * Sets field text: the first value is the position, the second is the length and the rest become
 * the text as code points. For example, {5, 3, 65, 66, 67} gives position 5, length 3 and text
 * "ABC".
 */
package fi.sellemex.commands.host;

public class FieldText implements RFHostCommand {
    
    private final int position;
    private final int length;
    private final String text;
    
    public FieldText(int[] data) {
        position = data[0];
        length = data[1];
        // Byte-byte position, length, textdata
        text = new String(data, 2, data.length-2);
    }

    @Override
    public void execute(RFHostCommandHandler handler) {  
        handler.fieldText(position, length, text);
    }
}
