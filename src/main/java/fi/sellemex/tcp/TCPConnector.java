/*
 * Owns one socket to the host and the thread that reads it. connect opens the socket within the
 * timeout, pushes RFHostConnected and starts read, which hands each received value to the
 * HostInputHandler. send writes a whole message, sets busy and arms a timer that pushes
 * RFHostTimeout unless an answer arrives first. disconnect closes the socket, which ends read;
 * read's finally block then clears the socket and pushes RFHostDisconnected, so connect can run
 * again. socket and busy are shared between the caller, the reader thread and the timer thread.
 */
package fi.sellemex.tcp;

import fi.sellemex.commands.handler.HostInputHandler;
import fi.sellemex.commands.host.RFHostConnected;
import fi.sellemex.commands.host.RFHostDisconnected;
import fi.sellemex.commands.host.RFHostTimeout;
import fi.sellemex.logger.RFJLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * The TCP link to the host. A reader thread feeds every received value to the host input handler;
 * connect, disconnect, timeouts and failures reach it as commands.
 */
public class TCPConnector implements TCPCommunicator {

    /**
     * A daemon thread, so a pending timeout does not keep the JVM running.
     */
    private final Timer timer = new Timer("rf-timeout", true);
    private HostInputHandler hostInputHandler;
    private String host;
    private int port;
    /**
     * Seconds. The default of 10 gives a 10000 ms connect limit and answer timer.
     */
    private int timeout = 10;
    /**
     * Non-null from a successful connect until read's finally block clears it. isListening reads
     * only this.
     */
    private volatile Socket socket;
    private volatile Thread reader;
    /**
     * True from a successful send until a value arrives with nothing more buffered, the timer
     * fires, or the connection ends.
     */
    private volatile boolean busy;
    private TimerTask timeoutTask;

    public void setHostInputHandler(HostInputHandler hostInputHandler) {
        this.hostInputHandler = hostInputHandler;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Seconds to wait for a connection, and for the host's answer after a send.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public synchronized void connect() {
        // An open socket means a reader is already running, so a second connect does nothing.
        if (isListening()) {
            return;
        }
        try {
            Socket s = new Socket();
            // Port out of range raises IllegalArgumentException rather than IOException, so both
            // are caught. Either way it is logged as SEVERE and connect returns.
            s.connect(new InetSocketAddress(host, port), timeout * 1000);
            // Assigned only after connect succeeds, so a failed attempt leaves isListening false.
            socket = s;
        } catch (IOException | IllegalArgumentException ex) {
            RFJLogger.log(Level.SEVERE, String.format("Cannot connect to %s:%s: %s", host, port, ex.getMessage()));
            return;
        }
        // Pushed before the reader starts, so the handler sees it before any host value.
        hostInputHandler.pushCommand(new RFHostConnected());
        reader = new Thread(this::read, "rf-host-reader");
        reader.start();
    }

    public void disconnect() {
        Socket s = socket;
        Thread t = reader;
        if (s == null) {
            return;
        }
        try {
            s.close();
            // Closing makes the reader's blocked read fail. The join waits up to timeout seconds
            // for read's finally block to finish.
            t.join(timeout * 1000L);
        } catch (IOException | InterruptedException ex) {
            RFJLogger.log(Level.WARNING, "Disconnect: " + ex);
        }
    }

    public boolean isListening() {
        return socket != null;
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public synchronized void send(byte[] message) {
        Socket s = socket;
        try {
            if (s == null) {
                throw new IOException("not connected");
            }
            s.getOutputStream().write(message);
            s.getOutputStream().flush();
        } catch (IOException ex) {
            // A failed send arms no timer and leaves busy unchanged.
            RFJLogger.log(Level.SEVERE, "Send failed: " + ex.getMessage());
            return;
        }
        // Busy and the timer start only after the whole message was written and flushed.
        busy = true;
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. It clears busy first, then reports the timeout.
                answered();
                hostInputHandler.pushCommand(new RFHostTimeout());
            }
        };
        timer.schedule(timeoutTask, timeout * 1000L);
    }

    /**
     * Synchronized with send, so timeoutTask cannot be replaced while it is cancelled. Cancelling
     * a task that has already run has no effect.
     */
    private synchronized void answered() {
        busy = false;
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    private void read() {
        Socket s = socket;
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            int value;
            // read returns -1 when the host closes the stream, which ends the loop normally.
            while ((value = in.read()) != -1) {
                // The answer is in with the last value that has arrived, before its commands run.
                if (in.available() == 0) {
                    answered();
                }
                hostInputHandler.processHostInput(value);
            }
        } catch (IOException ex) {
            // A closed socket means disconnect caused the failure, so no SEVERE entry is logged;
            // such an entry would also reach the log target as RFHostException.
            if (!s.isClosed()) {
                RFJLogger.log(Level.SEVERE, "Connection lost: " + ex.getMessage());
            }
        } finally {
            // Runs on every way out: end of stream, read error or disconnect. Busy is cleared and
            // any timer cancelled before listeners hear of the disconnect.
            closeQuietly(s);
            answered();
            // Cleared before RFHostDisconnected is pushed, so a handler reacting to it can call
            // connect again.
            socket = null;
            hostInputHandler.pushCommand(new RFHostDisconnected());
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
