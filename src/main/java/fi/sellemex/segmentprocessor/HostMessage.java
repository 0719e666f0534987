package fi.sellemex.segmentprocessor;

/**
 * The body of one whole host message: its commands, one value per element.
 */
public class HostMessage {

    private final int[] data;

    public HostMessage(int[] data) {
        // The array is kept as given, not copied.
        this.data = data;
    }

    public int[] getData() {
        return data;
    }
}
