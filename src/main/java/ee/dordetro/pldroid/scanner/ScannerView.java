/*
 * A FrameLayout that hosts a CameraX PreviewView. Construction adds the preview and requests the
 * process camera provider. Once that provider is ready, startCamera binds a back-camera preview
 * and an image analysis use case to the hosting context, and frames go to the given analyzer on
 * the main thread. stopCamera unbinds, using the camera field as the "bound" flag between the two.
 */
package ee.dordetro.pldroid.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.widget.FrameLayout;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public class ScannerView extends FrameLayout {

    private PreviewView previewView;
    /**
     * Non-null only after a successful bind; stopCamera checks it to decide whether to unbind.
     */
    private Camera camera;
    /**
     * Requested once in init and shared by startCamera and stopCamera.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;


    public ScannerView(Context context) {
        super(context);
        init(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        previewView = new PreviewView(context);
        addView(previewView);
        cameraProviderFuture = ProcessCameraProvider.getInstance(context);
    }

    public void startCamera(ImageAnalysis.Analyzer analyzer) {
        // The listener runs on the main executor once the future completes, so the binding happens
        // on the main thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
                // 1280x720 is only a target, and CameraX may choose a nearby resolution.
                // KEEP_ONLY_LATEST drops frames while the analyzer is busy, so the analyzer always
                // gets the newest frame.
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .setTargetResolution(new Size(1280, 720))
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();

                // The analyzer runs on the main thread, and it must close each ImageProxy or no
                // further frames arrive.
                imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(getContext()), analyzer);

                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                // The cast requires the view's context to be a LifecycleOwner, otherwise it throws
                // ClassCastException. The use cases then stop and start with that owner's
                // lifecycle.
                camera = cameraProvider.bindToLifecycle((LifecycleOwner) getContext(), cameraSelector, imageAnalysis, preview);
            } catch (ExecutionException | InterruptedException e) {
                Log.e("Camera", "startCamera: Unable to start camera", e);
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    /**
     * Unbinds the use cases from the lifecycle owner and clears the local reference, so a later
     * startCamera binds afresh.
     */
    public void stopCamera() {
        // Skips unbinding when nothing was bound.
        if (camera != null) {
            camera.getCameraInfo().hasFlashUnit();
            // camera is non-null only after the future completed, so getUnchecked returns without
            // waiting. unbindAll clears every use case bound through the process-wide provider,
            // not only this view's.
            Futures.getUnchecked(cameraProviderFuture).unbindAll();
            camera = null;
        }
    }

    /**
     * Returns the instance created in init, which stays the same for the view's lifetime.
     */
    public PreviewView getPreviewView() {
        return previewView;
    }
}
