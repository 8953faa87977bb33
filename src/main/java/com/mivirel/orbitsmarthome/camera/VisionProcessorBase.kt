package com.mivirel.orbitsmarthome.camera

import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import java.nio.ByteBuffer

/**
 * Base of the frame processors: it turns each camera frame or bitmap into a [FirebaseVisionImage],
 * runs the subclass's detector on it, and hands the results (on the main thread) to [onSuccess],
 * or the error to [onFailure].
 */
abstract class VisionProcessorBase<T> : VisionImageProcessor {

    override fun process(data: ByteBuffer?, frameMetadata: FrameMetadata?, graphicOverlay: GraphicOverlay?) {
        if (data == null || frameMetadata == null || graphicOverlay == null) return
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setWidth(frameMetadata.width)
            .setHeight(frameMetadata.height)
            .build()
        // The preview already shows the camera frame, so no image is passed on to be drawn.
        detectInVisionImage(null, FirebaseVisionImage.fromByteBuffer(data, metadata), frameMetadata, graphicOverlay)
    }

    override fun process(bitmap: Bitmap?, graphicOverlay: GraphicOverlay?) {
        if (bitmap == null || graphicOverlay == null) return
        detectInVisionImage(bitmap, FirebaseVisionImage.fromBitmap(bitmap), null, graphicOverlay)
    }

    private fun detectInVisionImage(
        originalCameraImage: Bitmap?,
        image: FirebaseVisionImage,
        frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay) {
        detectInImage(image)
            .addOnSuccessListener { results -> onSuccess(originalCameraImage, results, frameMetadata, graphicOverlay) }
            .addOnFailureListener { e -> onFailure(e) }
    }

    override fun stop() {}

    protected abstract fun detectInImage(image: FirebaseVisionImage): Task<T>

    protected abstract fun onSuccess(
        originalCameraImage: Bitmap?,
        results: T,
        frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay)

    protected abstract fun onFailure(e: Exception)
}
