/*
 * Builds a detector for QR codes only, whose results pass through a MultiProcessor to
 * BarcodeContextHolder, and feeds it frames from a CameraSource shown in the preview. The camera
 * starts only after the permission is granted, and refusal or a start failure closes the activity.
 * Each code found comes back through onBarcodeResult, which moves to the UI thread, starts the
 * matching progress flow and finishes. The camera source is released in onDestroy.
 */
package com.norvovia.arcanaccess.activities;

import android.Manifest;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.views.CameraSourcePreview;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.shared.core.widget.CameraSource;
import app.ui.UiHelpers;
import barcode.BarcodeContextHolder;
import barcode.BarcodeScanner;
import barcode2.BarcodeV2;

import java.io.IOException;

/**
 * Scans a profile's code with the camera; the first code found opens progress mode 3 with it.
 */
public class ScanActivity extends AppCompatActivity implements BarcodeScanner.BarcodeUpdateListener {

    public CameraSourcePreview preview;
    public CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setTitle(R.string.Scan_title);
        preview = findViewById(R.id.preview);

        BarcodeDetector detector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
        // MultiProcessor gives each detected code its own tracker from the BarcodeContextHolder
        // factory.
        detector.setProcessor(new MultiProcessor.Builder<>(new BarcodeContextHolder(this)).build());
        cameraSource = new CameraSource(detector);
        preview.cameraSource = cameraSource;
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
            // Without the camera permission there is nothing to scan, so the activity closes.
            if (!granted) {
                finish();
                return;
            }
            preview.startRequested = true;
            try {
                preview.startIfReady();
            } catch (IOException e) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released here whatever became of the permission request, since the source is made in
        // onCreate in every case.
        cameraSource.release();
        super.onDestroy();
    }

    /** Called on the frame processing thread for each code found. */
    @Override
    public void onBarcodeResult(Barcode barcode) {
        runOnUiThread(() -> {
            // Several codes can be found before finish takes effect; once the activity is
            // finishing, later results are dropped so only one flow starts.
            if (isFinishing()) {
                return;
            }
            // A value that barcode2.Barcode.parse accepts opens the flow with the parsed
            // BarcodeV2; any other value opens it with the raw scan.
            BarcodeV2 code = barcode2.Barcode.parse(barcode.rawValue);
            if (code != null) {
                UiHelpers.startProgressWithBarcode(this, code);
            } else {
                UiHelpers.startProgressWithScan(this, barcode);
            }
            finish();
        });
    }
}
