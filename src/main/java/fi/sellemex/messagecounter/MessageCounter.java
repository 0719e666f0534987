package fi.sellemex.messagecounter;

/**
 * The one-byte sequence number that stamps each client message; when messages are not counted it
 * stays 0.
 */
public class MessageCounter implements MessageSeqNumberUpdater {

    private final boolean countMessages;
    private int value;

    public MessageCounter(boolean countMessages) {
        this.countMessages = countMessages;
    }

    @Override
    public synchronized void increment() {
        if (countMessages) {
            // Wraps within one byte: after 255 comes 0.
            value = (value + 1) & 0xFF;
        }
    }

    /**
     * Synchronized with increment, so a reader sees the latest value.
     */
    public synchronized int getValue() {
        return value;
    }
}
