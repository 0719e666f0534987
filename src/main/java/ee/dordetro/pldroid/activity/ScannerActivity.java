/*
 * Opens the camera, runs each frame through ML Kit barcode scanning, and returns a barcode to the
 * caller once it has been read three times in a row. Camera permission is checked first, and when
 * permission is missing the camera starts only from the permission callback. Frames are analysed
 * off the main thread. The streak state lastBarcode and barcodeCount is updated only from tasks
 * posted to the main looper, and a completed streak sets the "scanresult" extra and finishes the
 * activity.
 */
package ee.dordetro.pldroid.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import ee.dordetro.pldroid.MediaPlayer;
import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.scanner.ScannerView;

import java.util.List;

public class ScannerActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 2;
    private static final String[] PERMISSIONS = new String[] {Manifest.permission.CAMERA};

    private ScannerView scannerView;
    private BarcodeScanner scanner;
    private MediaPlayer mediaPlayer;
    /**
     * While this flag is true, every frame is discarded unanalysed, and onResume resets it to
     * false.
     */
    private boolean isBarcodeRead = false;
    /**
     * lastBarcode and barcodeCount hold the current streak of identical reads and are only changed
     * on the main thread.
     */
    private String lastBarcode = null;
    private int barcodeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        scannerView = findViewById(R.id.scannerView);
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBarcodeRead = false;
    }

    @Override
    protected void onDestroy() {
        // The scanner client exists only after the camera was started with an analyzer, so it is
        // null when permission was never granted.
        if (scanner != null) {
            scanner.close();
        }
        super.onDestroy();
    }

    private void checkPermission() {
        if (allPermissionsGranted()) {
            // Starting the camera also creates the scanner client used by the analyzer.
            scannerView.startCamera(createAnalyzer());
        } else {
            // Granting it in this prompt starts the camera in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera starts only if this response is for this activity's request and the
        // permission is now held, and a denial leaves the screen without a camera.
        if (requestCode == REQUEST_CODE && allPermissionsGranted()) {
            scannerView.startCamera(createAnalyzer());
        }
    }

    private boolean allPermissionsGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private ImageAnalysis.Analyzer createAnalyzer() {
        // Every barcode format is enabled, so any symbology ML Kit supports can complete a streak.
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build();
        scanner = BarcodeScanning.getClient(options);
        return new Analyzer(scanner);
    }

    private class Analyzer implements ImageAnalysis.Analyzer{

        private final BarcodeScanner scanner;

        public Analyzer(BarcodeScanner scanner) {
            this.scanner = scanner;
        }

        @Override
        public void analyze(@NonNull final ImageProxy imageProxy) {
            // The frame is closed before returning so the camera can deliver the next one.
            if (isBarcodeRead) {
                imageProxy.close();
                return;
            }
            @SuppressLint("UnsafeOptInUsageError") Image mediaImage = imageProxy.getImage();
            if (mediaImage != null) {
                InputImage image =
                        InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                Task<List<Barcode>> resultTask = scanner.process(image);
                resultTask.addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                    @Override
                    public void onSuccess(@NonNull List<Barcode> barcodes) {
                        for (Barcode barcode: barcodes) {
                            final String rawValue = barcode.getRawValue();
                            Log.i("Barcode", String.valueOf(rawValue));
                            // accept a barcode only after it has been read three times in a row
                            new Handler(Looper.getMainLooper()).post(() -> {
                                // This runs on the main thread, so streak updates never race. For
                                // example, reads A, A, A give counts 1, 2 and 3 and return A,
                                // while A, B restarts at B with count 1. Two different barcodes in
                                // one frame therefore keep resetting each other.
                                if (lastBarcode != null && lastBarcode.equals(rawValue)) {
                                    barcodeCount++;
                                    if (barcodeCount == 3) {
                                        handleResult(rawValue);
                                        // The streak is cleared after a result is delivered, so it
                                        // starts again from zero on the next read.
                                        lastBarcode = null;
                                        barcodeCount = 0;
                                    }
                                } else {
                                    lastBarcode = rawValue;
                                    barcodeCount = 1;
                                }
                            });
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.i("Barcode", "Failed");
                    }
                }).addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                    @Override
                    public void onComplete(@NonNull Task<List<Barcode>> task) {
                        // The frame is closed on completion, after both success and failure, which
                        // keeps it open until ML Kit has finished with it and then lets the next
                        // frame through.
                        imageProxy.close();
                    }
                });
            }
        }
    }

    public void handleResult(String result) {
        Log.i("Info", "we have barcode here " + result);
        setResultIntent(result);
        finish();
    }

    private void setResultIntent(String rawResult) {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("scanresult",rawResult);
        Log.d("scanlog", "skanneri: " + rawResult);
        // When this activity is embedded in a parent, the parent gets the result, because the
        // parent is the one its caller receives results from.
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            getParent().setResult(Activity.RESULT_OK, returnIntent);
        }
    }
}
