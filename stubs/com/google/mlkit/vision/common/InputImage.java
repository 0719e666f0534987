package com.google.mlkit.vision.common;

import android.media.Image;

/*
 * STAND-IN for ML Kit barcode scanning, which is not served here and whose decoder needs Android
 * native libraries. Only what ScannerActivity calls; it decodes the image pixels with ZXing.
 */
public class InputImage {

    private final Image mediaImage;
    private final int rotationDegrees;

    private InputImage(Image mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image, rotationDegrees);
    }

    public Image getMediaImage() {
        return mediaImage;
    }
}
