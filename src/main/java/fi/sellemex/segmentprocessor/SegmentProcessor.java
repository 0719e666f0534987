package fi.sellemex.segmentprocessor;

/**
 * Assembles host input into messages: two values of body length (high first), then the body.
 */
public class SegmentProcessor {

    private int[] body;
    private int received;
    private int headerValues;
    private HostMessage message;

    public void process(int input) {
        if (headerValues < 2) {
            // Header values combine high first: 0x01 then 0x02 give a body of 258 values.
            received = (received << 8) | input;
            if (++headerValues == 2) {
                body = new int[received];
                received = 0;
            }
        } else {
            body[received++] = input;
        }
        // A body length of 0 completes the message right after the header.
        if (headerValues == 2 && received == body.length) {
            message = new HostMessage(body);
            headerValues = 0;
            received = 0;
        }
    }

    /**
     * True before the first value and right after the last value of a whole message.
     */
    public boolean isAtBeginning() {
        return headerValues == 0;
    }

    /**
     * Holds the last whole message until the next one completes.
     */
    public HostMessage getMessage() {
        return message;
    }
}
