/*
 * Stores its raw data; executing it calls the handler's spcCmd, which takes no arguments.
 */
package fi.sellemex.commands.host;

public class SpcCmd implements RFHostCommand {
    
    private final int[] data;
    
    public SpcCmd(int[] data) {
        this.data = data;
    }
    
    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.spcCmd();
    }
}
