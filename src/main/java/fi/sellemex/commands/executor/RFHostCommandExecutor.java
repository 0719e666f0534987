/*
 * Runs a batch of host commands given as an ordered list.
 */
package fi.sellemex.commands.executor;

import fi.sellemex.commands.host.RFHostCommand;

import java.util.List;

public interface RFHostCommandExecutor {
    
    public void execute(List<RFHostCommand> commands);
    
}
