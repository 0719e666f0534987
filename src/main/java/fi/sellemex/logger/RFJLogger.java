package fi.sellemex.logger;

import fi.sellemex.commands.host.RFHostException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The engine's log: everything goes to java.util.logging, and SEVERE entries also reach the log
 * target as an RFHostException.
 */
public class RFJLogger {

    private static final Logger LOGGER = Logger.getLogger("fi.sellemex");
    private static volatile RFJLogTarget logTarget;

    public static void setLogTarget(RFJLogTarget target) {
        logTarget = target;
    }

    public static void log(Level level, String message) {
        LOGGER.log(level, message);
        // Read once, so a target cleared meanwhile is not called after the null check.
        RFJLogTarget target = logTarget;
        // Only SEVERE and above reach the target.
        if (target != null && level.intValue() >= Level.SEVERE.intValue()) {
            target.pushCommand(new RFHostException(message));
        }
    }
}
