package androidx.camera.core;

import android.media.Image;

/*
 * STAND-IN for CameraX, which is not served here and drives a camera, a device this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public interface ImageProxy extends AutoCloseable {

    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
