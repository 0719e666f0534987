package com.google.mlkit.vision.barcode;

/*
 * STAND-IN for ML Kit barcode scanning: it is served, but its decoder is native Android code (the
 * libbarhopper .so files in its AAR), which does not load on a JVM.
 * Only what ScannerActivity calls; it decodes the image pixels with ZXing.
 */
public class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner();
    }
}
