package com.google.mlkit.vision.barcode;

import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * STAND-IN for ML Kit barcode scanning: it is served, but its decoder is native Android code (the
 * libbarhopper .so files in its AAR), which does not load on a JVM.
 * Only what ScannerActivity calls; it decodes the image pixels with ZXing.
 */
public class BarcodeScanner {

    /**
     * Decodes the luminance plane of the image; no barcode gives an empty list.
     */
    public Task<List<Barcode>> process(InputImage inputImage) {
        Image image = inputImage.getMediaImage();
        Image.Plane luminance = image.getPlanes()[0];
        ByteBuffer buffer = luminance.getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, luminance.getRowStride(),
                image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            // At most one barcode per image, in an already completed task; ML Kit returns every
            // barcode found.
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            return Tasks.forResult(Collections.singletonList(new Barcode(text)));
        } catch (NotFoundException e) {
            return Tasks.forResult(Collections.emptyList());
        }
    }

    /**
     * ZXing holds no native detector, so there is nothing to release.
     */
    public void close() {
    }
}
