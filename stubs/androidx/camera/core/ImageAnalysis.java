package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/*
 * STAND-IN for CameraX: it is served, but it drives a camera device that this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Analyzer getAnalyzer() {
        return analyzer;
    }

    public static class Builder {
        /**
         * Ignored here; CameraX picks a frame size near this one.
         */
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
