package com.google.mlkit.vision.barcode.common;

/*
 * STAND-IN for ML Kit barcode scanning: it is served, but its decoder is native Android code (the
 * libbarhopper .so files in its AAR), which does not load on a JVM.
 * Only what ScannerActivity calls; it decodes the image pixels with ZXing.
 */
public class Barcode {

    public static final int FORMAT_ALL_FORMATS = 0;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
