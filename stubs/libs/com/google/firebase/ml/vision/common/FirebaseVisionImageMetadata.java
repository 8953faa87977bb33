package com.google.firebase.ml.vision.common;

/**
 * Stand-in for Firebase ML Vision's FirebaseVisionImageMetadata (firebase-ml-vision), which no
 * registry serves: size and pixel format of a camera frame.
 */
public class FirebaseVisionImageMetadata {

    /** android.graphics.ImageFormat.NV21: a full-size luminance plane, then the colour planes. */
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final int mWidth;
    private final int mHeight;
    private final int mFormat;

    private FirebaseVisionImageMetadata(int width, int height, int format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFormat() {
        return mFormat;
    }

    public static class Builder {
        private int mWidth;
        private int mHeight;
        private int mFormat = IMAGE_FORMAT_NV21;

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setFormat(int format) {
            mFormat = format;
            return this;
        }

        public FirebaseVisionImageMetadata build() {
            return new FirebaseVisionImageMetadata(mWidth, mHeight, mFormat);
        }
    }
}
