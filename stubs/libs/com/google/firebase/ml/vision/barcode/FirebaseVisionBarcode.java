package com.google.firebase.ml.vision.barcode;

/**
 * Stand-in for Firebase ML Vision's FirebaseVisionBarcode (firebase-ml-vision), which no registry
 * serves: one barcode found in an image, with the text it holds.
 */
public class FirebaseVisionBarcode {

    /** Any format the decoder knows. */
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_QR_CODE = 256;

    private final String mRawValue;

    FirebaseVisionBarcode(String rawValue) {
        mRawValue = rawValue;
    }

    public String getRawValue() {
        return mRawValue;
    }
}
