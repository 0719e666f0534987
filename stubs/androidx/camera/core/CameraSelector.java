package androidx.camera.core;

/*
 * STAND-IN for CameraX, which is not served here and drives a camera, a device this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public class CameraSelector {

    public static final int LENS_FACING_BACK = 1;

    public static class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
