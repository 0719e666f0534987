package fi.sellemex.logger;

import fi.sellemex.commands.host.RFHostCommand;

/**
 * Takes single commands that the engine raises outside host messages.
 */
public interface RFJLogTarget {
    /**
     * May run on the host reader thread, not only the caller's.
     */
    void pushCommand(RFHostCommand command);
}
