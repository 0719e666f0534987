/*
 * Sets the cursor: the first value is the position and every later value becomes the text as code
 * points, so data of length one gives an empty text.
 */
package fi.sellemex.commands.host;

public class SetCursor implements RFHostCommand {

    private final int position;
    private final String text;
    
    public SetCursor(int[] data) {
        position = data[0];
        text = new String(data, 1, data.length-1);
    }
    
    @Override
    public void execute(RFHostCommandHandler handler) {           
        handler.setCursor(position, text);
    }
}
