package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

import standin.camera.PictureFrames;

/*
 * STAND-IN for CameraX: it is served, but it drives a camera device that this machine lacks.
 * Only what ScannerView and ScannerActivity call; see standin.camera.PictureFrames.
 */
public class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    private final List<PictureFrames> bound = new ArrayList<>();

    /**
     * Starts frames for each image analysis that has an analyzer; the camera has no flash unit.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // The selector is ignored and only image analyses start; CameraX binds every use case to
        // the selected camera.
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis && ((ImageAnalysis) useCase).getAnalyzer() != null) {
                PictureFrames frames = PictureFrames.start(owner, (ImageAnalysis) useCase);
                if (frames != null) {
                    bound.add(frames);
                    // As in CameraX, a binding ends when its owner is destroyed.
                    owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            bound.remove(frames);
                        }
                    });
                }
            }
        }
        return () -> () -> false;
    }

    /**
     * Stops the frames of every image analysis still bound.
     */
    public void unbindAll() {
        bound.forEach(PictureFrames::stop);
        bound.clear();
    }
}
