/*
 * Stands in for the engine's command executor so tests can see what the engine would ask the UI to
 * do. execute runs each host command against a dynamic proxy of RFHostCommandHandler, and the
 * proxy turns every handler call into a string appended to calls. Tests take these strings in
 * order with next, or peek at calls to check that nothing came.
 */
package fi.sellemex;

import fi.sellemex.commands.executor.RFHostCommandExecutor;
import fi.sellemex.commands.host.RFHostCommand;
import fi.sellemex.commands.host.RFHostCommandHandler;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test executor that records each handler call as "name [args]".
 */
public class Recorder implements RFHostCommandExecutor {

    /**
     * A blocking queue, so a test can wait in next for calls added by another thread.
     */
    public final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    public final RFHostCommandHandler handler = (RFHostCommandHandler) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{RFHostCommandHandler.class},
            (proxy, method, args) -> {
                // A call without arguments records just the method name, as in "ack"; otherwise
                // Arrays.toString adds the arguments, as in "setCursor [3, Hi]".
                calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                // Returning null only suits handler methods whose result is void or an object.
                return null;
            });

    @Override
    public void execute(List<RFHostCommand> commands) {
        // Commands run in list order, so the recorded calls keep the order of the host message.
        for (RFHostCommand command : commands) {
            command.execute(handler);
        }
    }

    /**
     * The next recorded call, waiting up to five seconds; null when none came.
     */
    public String next() throws InterruptedException {
        return calls.poll(5, TimeUnit.SECONDS);
    }
}
