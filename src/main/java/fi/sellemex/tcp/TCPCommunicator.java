package fi.sellemex.tcp;

/**
 * Sends one whole client message to the host.
 */
public interface TCPCommunicator {
    /**
     * TCPConnector logs failures instead of throwing them.
     */
    void send(byte[] message);
}
