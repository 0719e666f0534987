package androidx.camera.core;

/*
 * STAND-IN for CameraX: it is served, but it drives a camera device that this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public abstract class UseCase {
}
