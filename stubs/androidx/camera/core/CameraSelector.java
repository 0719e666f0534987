package androidx.camera.core;

/*
 * STAND-IN for CameraX: it is served, but it drives a camera device that this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public class CameraSelector {

    public static final int LENS_FACING_BACK = 1;

    public static class Builder {
        /**
         * The lens facing is ignored here; CameraX selects only a camera facing that way.
         */
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
