package fi.sellemex.messagecounter;

/**
 * Advances the message sequence number once per message taken in from the host.
 */
public interface MessageSeqNumberUpdater {
    /**
     * MessageCounter ignores this when built not to count messages.
     */
    void increment();
}
