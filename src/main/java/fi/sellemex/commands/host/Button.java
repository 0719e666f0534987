/*
 * Adds a button at the position given by the first value. The values from index two on, read as
 * code points, form the label, and index one is skipped.
 */
package fi.sellemex.commands.host;

public class Button implements RFHostCommand {
    
    private final int position;
    private final String text;
    
    public Button(int[] data) {
        position = data[0];
        // byte - byte, buttontext
        text = new String(data, 2, data.length-2);
    }

    @Override
    public void execute(RFHostCommandHandler handler) {        
        handler.addButton(position, text);
    }    
}
