package com.google.firebase.ml.vision.barcode;

/**
 * Stand-in for Firebase ML Vision's FirebaseVisionBarcodeDetectorOptions (firebase-ml-vision),
 * which no registry serves: the barcode formats a detector looks for, as FirebaseVisionBarcode
 * FORMAT_ bits (0 for all formats).
 */
public class FirebaseVisionBarcodeDetectorOptions {

    private final int mFormats;

    private FirebaseVisionBarcodeDetectorOptions(int formats) {
        mFormats = formats;
    }

    int getBarcodeFormats() {
        return mFormats;
    }

    public static class Builder {
        private int mFormats = FirebaseVisionBarcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int formats = format;
            for (int f : moreFormats) {
                formats |= f;
            }
            mFormats = formats;
            return this;
        }

        public FirebaseVisionBarcodeDetectorOptions build() {
            return new FirebaseVisionBarcodeDetectorOptions(mFormats);
        }
    }
}
