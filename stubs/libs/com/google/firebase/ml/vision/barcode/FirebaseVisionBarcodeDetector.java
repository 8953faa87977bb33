package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase ML Vision's FirebaseVisionBarcodeDetector (firebase-ml-vision), which no
 * registry serves. It hands each image to ZXing (com.google.zxing:core) and reports the barcode
 * found in it, or an empty list when there is none. Detection runs on the caller's thread; the
 * returned task is already complete.
 */
public class FirebaseVisionBarcodeDetector implements Closeable {

    private final MultiFormatReader mReader = new MultiFormatReader();
    private boolean mClosed = false;

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Only QR codes are mapped to a ZXing format; any other choice reads every format.
        if (options.getBarcodeFormats() == FirebaseVisionBarcode.FORMAT_QR_CODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        mReader.setHints(hints);
    }

    public synchronized Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        if (mClosed) {
            return Tasks.forException(new FirebaseMLException("The detector is closed", null));
        }
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>(1);
        try {
            LuminanceSource source = image.getLuminanceSource();
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            barcodes.add(new FirebaseVisionBarcode(result.getText()));
        } catch (NotFoundException e) {
            // no barcode in this image
        } catch (RuntimeException e) {
            return Tasks.forException(new FirebaseMLException("Barcode detection failed", e));
        } finally {
            mReader.reset();
        }
        return Tasks.forResult(barcodes);
    }

    @Override
    public synchronized void close() {
        mClosed = true;
    }
}
