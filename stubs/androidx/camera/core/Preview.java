package androidx.camera.core;

/*
 * STAND-IN for CameraX, which is not served here and drives a camera, a device this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public class Preview extends UseCase {

    public interface SurfaceProvider {
    }

    /**
     * There is no screen preview here; the surface is not used.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
