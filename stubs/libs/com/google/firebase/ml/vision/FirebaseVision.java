package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;

/**
 * Stand-in for Firebase ML Vision's entry point (firebase-ml-vision), which no registry serves.
 * It hands out barcode detectors that decode with ZXing (com.google.zxing:core).
 */
public class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        return new FirebaseVisionBarcodeDetector(options);
    }
}
