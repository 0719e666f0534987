package androidx.camera.core;

/*
 * STAND-IN for CameraX: it is served, but it drives a camera device that this machine lacks.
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
