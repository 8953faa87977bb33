package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

/**
 * Stand-in for Firebase ML Vision's FirebaseVisionImage (firebase-ml-vision), which no registry
 * serves: an image to detect in, a camera frame (NV21 bytes) or a bitmap. It gives the detector
 * the image's brightness as ZXing (com.google.zxing:core) reads it.
 */
public class FirebaseVisionImage {

    private final ByteBuffer mData;
    private final FirebaseVisionImageMetadata mMetadata;
    private final Bitmap mBitmap;

    private FirebaseVisionImage(ByteBuffer data, FirebaseVisionImageMetadata metadata, Bitmap bitmap) {
        mData = data;
        mMetadata = metadata;
        mBitmap = bitmap;
    }

    public static FirebaseVisionImage fromByteBuffer(ByteBuffer data, FirebaseVisionImageMetadata metadata) {
        if (metadata.getFormat() != FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21) {
            throw new IllegalArgumentException("Only NV21 frames are supported");
        }
        return new FirebaseVisionImage(data, metadata, null);
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(null, null, bitmap);
    }

    public LuminanceSource getLuminanceSource() {
        if (mBitmap != null) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            int[] pixels = new int[width * height];
            mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new RGBLuminanceSource(width, height, pixels);
        }
        // The first width * height bytes of an NV21 frame are its luminance.
        int width = mMetadata.getWidth();
        int height = mMetadata.getHeight();
        ByteBuffer buffer = mData.duplicate();
        buffer.rewind();
        byte[] yuv = new byte[buffer.remaining()];
        buffer.get(yuv);
        return new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
    }
}
