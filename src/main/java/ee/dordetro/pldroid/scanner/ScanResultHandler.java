package ee.dordetro.pldroid.scanner;

/**
 * Receives each decoded scan value.
 */
public interface ScanResultHandler {
    void handleResult(String scannedValue);
}
