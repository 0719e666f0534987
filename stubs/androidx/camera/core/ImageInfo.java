package androidx.camera.core;

/*
 * STAND-IN for CameraX, which is not served here and drives a camera, a device this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
