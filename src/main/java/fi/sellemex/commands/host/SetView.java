/*
 * Passes the first data value to the handler as the row to show; any extra values are ignored.
 */
package fi.sellemex.commands.host;

public class SetView implements RFHostCommand {
    
    private final int row;
    
    public SetView(int[] data) {
        row = data[0];
    }
    
    @Override
    public void execute(RFHostCommandHandler handler) {        
        handler.setView(row);
    }
}
