/*
 * Immutable event carrying one scanned value, stored as given and returned by getScanValue.
 */
package ee.dordetro.pldroid.eventbus.event;

public class BarcodeScanResultEvent {

    private final String scanValue;

    public BarcodeScanResultEvent(String scanValue) {
        this.scanValue = scanValue;
    }

    public String getScanValue() {
        return scanValue;
    }
}
