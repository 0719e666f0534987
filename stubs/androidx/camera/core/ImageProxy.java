package androidx.camera.core;

import android.media.Image;

/*
 * STAND-IN for CameraX: it is served, but it drives a camera device that this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public interface ImageProxy extends AutoCloseable {

    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
