package com.google.mlkit.vision.common;

import android.media.Image;

/*
 * STAND-IN for ML Kit barcode scanning: it is served, but its decoder is native Android code (the
 * libbarhopper .so files in its AAR), which does not load on a JVM.
 * Only what ScannerActivity calls; it decodes the image pixels with ZXing.
 */
public class InputImage {

    private final Image mediaImage;
    private InputImage(Image mediaImage) {
        this.mediaImage = mediaImage;
    }

    /**
     * The stand-in's frames are never rotated, so the rotation is not needed.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image);
    }

    public Image getMediaImage() {
        return mediaImage;
    }
}
