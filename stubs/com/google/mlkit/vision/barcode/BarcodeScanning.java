package com.google.mlkit.vision.barcode;

/*
 * STAND-IN for ML Kit barcode scanning, which is not served here and whose decoder needs Android
 * native libraries. Only what ScannerActivity calls; it decodes the image pixels with ZXing.
 */
public class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner();
    }
}
