/*
 * Detects barcodes in camera frames with Firebase ML, drawing each frame's camera image onto an
 * overlay. The detector is built lazily from the given formats; the first frame with any barcode
 * goes once to the callback, then the detector is closed.
 */
package com.mivirel.orbitsmarthome.camera

import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.mivirel.orbitsmarthome.camera.callback.BarcodeCallback
import com.mivirel.orbitsmarthome.shared.Utilities
import java.io.IOException

class BarcodeScanningProcessor (private val barcodeCallback: BarcodeCallback, val defaultBarCodeFormat: Int = 0, vararg barCodeFormats: Int) : VisionProcessorBase<List<FirebaseVisionBarcode>>() {

    /**
     * Set on the first non-empty result and not reset here, so the callback fires at most once.
     */
    private var isDetected = false

    private val detector: FirebaseVisionBarcodeDetector by lazy {
        Utilities.logD("QR_CODE :: Detector Initialized")

        val builder = FirebaseVisionBarcodeDetectorOptions.Builder()

        // Without extra formats only the default is passed; otherwise the default leads the
        // extras.
        if(barCodeFormats.any()) {
            builder.setBarcodeFormats(defaultBarCodeFormat, *barCodeFormats)
        } else {
            builder.setBarcodeFormats(defaultBarCodeFormat)
        }

        FirebaseVision.getInstance().getVisionBarcodeDetector(builder.build())
    }

    override fun stop() {
        Utilities.logD("QR_CODE :: stop")
        // An IOException from close is only logged, not rethrown.
        try {
            detector.close()
        } catch (e: IOException) {
            Utilities.logD("Exception thrown while trying to close Barcode Detector: $e")
        }
    }

    override fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionBarcode>> {
        Utilities.logD("QR_CODE :: DetectInImage")
        return detector.detectInImage(image)
    }

    override fun onSuccess(
        originalCameraImage: Bitmap?,
        results: List<FirebaseVisionBarcode>,
        frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay) {

        // Cleared per frame so the previous frame's graphics do not pile up.
        graphicOverlay.clear()

        originalCameraImage?.let { image ->
            val imageGraphic = CameraImageGraphic(graphicOverlay, image)
            graphicOverlay.add(imageGraphic)
        }

        when {
            // Example: a first frame with two barcodes sends both to the callback and closes the
            // detector; later frames only invalidate the overlay.
            results.size > 0 && !isDetected -> {
                isDetected = true
                barcodeCallback.onBarcodeDetected(results)
                stop()
            }
            else -> graphicOverlay.postInvalidate()
        }
    }

    override fun onFailure(e: Exception) {
        Utilities.logD("QR_CODE :: Barcode detection failed $e")
    }
}
