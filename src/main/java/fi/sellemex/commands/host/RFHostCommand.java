/*
 * Each host command acts by calling the matching method on the handler it is given.
 */
package fi.sellemex.commands.host;

public interface RFHostCommand {
    public abstract void execute(RFHostCommandHandler handler);
}
