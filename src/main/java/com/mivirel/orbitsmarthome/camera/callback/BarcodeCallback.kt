/*
 * Callback that receives the list of barcodes found in one detection.
 */
package com.mivirel.orbitsmarthome.camera.callback

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

interface BarcodeCallback {
    fun onBarcodeDetected(results: List<FirebaseVisionBarcode>)
}
