package com.google.mlkit.vision.barcode.common;

/*
 * STAND-IN for ML Kit barcode scanning, which is not served here and whose decoder needs Android
 * native libraries. Only what ScannerActivity calls; it decodes the image pixels with ZXing.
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
