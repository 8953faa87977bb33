/*
 * Scans codes with the camera and passes the decoded device list to the flood sensor onboarding
 * activity. When the view is created, it reads the device type argument and builds a CameraSource
 * with a barcode-scanning processor chosen by that type. The preview starts on resume, stops on
 * pause, and the source is released on destroy. Detections arrive through the shared callback and
 * are Base64-decoded into 5-byte device records. On success they are sent to the host activity,
 * which must be a FloodSensorOnBoardingActivity; if any code fails to parse, a toast is shown and
 * the camera is reset.
 */
package com.mivirel.orbitsmarthome.camera

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.camera.callback.BarcodeCallback
import com.mivirel.orbitsmarthome.databinding.CameraCaptureBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.model.OrbitBarcode
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.io.IOException

class CameraPreviewFragment :
    OrbitFragment(R.layout.camera_capture),
    ActivityCompat.OnRequestPermissionsResultCallback {

    private val binding by viewBinding(CameraCaptureBinding::bind)

    private var cameraSource: CameraSource? = null
    /**
     * Used when no argument is given, and read back from the arguments in onViewCreated before the
     * processor is chosen.
     */
    private var deviceType: Int = 10

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            deviceType = it.getInt(QR_CODE_DEVICE_TYPE, 10)
        }
        // Must run after deviceType is read, because the frame processor's format depends on it.
        createCameraSource()
    }

    override fun onResume() {
        super.onResume()
        startCameraSource()
    }

    override fun onPause() {
        super.onPause()
        binding.cameraPreview.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
    }

    private fun createCameraSource() {
        // A source is built only while the field is null; otherwise the existing source is kept
        // and only its frame processor is replaced below.
        if (cameraSource == null) {
            binding.cameraImageOverlay.scaleY = 1.25f
            cameraSource = CameraSource(requireActivity(), binding.cameraImageOverlay)
        }

        // Device type 10 is scanned as QR_CODE only; other types use the processor's default format
        when (deviceType) {
            10 -> cameraSource?.setMachineLearningFrameProcessor(
                BarcodeScanningProcessor(onBarcodeDetectedCallback, FirebaseVisionBarcode.FORMAT_QR_CODE)
            )
            else -> cameraSource?.setMachineLearningFrameProcessor(
                BarcodeScanningProcessor(onBarcodeDetectedCallback)
            )
        }
    }

    private fun startCameraSource() {
        cameraSource?.let {
            try {
                binding.cameraPreview.start(it, binding.cameraImageOverlay)
            } catch (e: IOException) {
                Log.e(TAG, "Unable to start camera source.", e)
                cameraSource?.release()
                cameraSource = null
            }
        }
    }

    private fun resetCamera() {
        cameraSource?.release()
        binding.cameraPreview.release()
        createCameraSource()
        startCameraSource()
    }

    /**
     * Kept as a field so both processor variants report to the same handler.
     */
    private val onBarcodeDetectedCallback = object : BarcodeCallback {
        override fun onBarcodeDetected(results: List<FirebaseVisionBarcode>) {
            processBarcodeResults(results)
        }
    }

    private fun processBarcodeResults(barcode: List<FirebaseVisionBarcode>) {
        // An empty detection list is ignored and scanning continues; otherwise the preview is
        // stopped before parsing begins.
        if (barcode.isNotEmpty()) {
            binding.cameraPreview.stop()
            val bundle = Bundle()
            val intent = Intent()
            val orbitBarcodeList = arrayListOf<OrbitBarcode>()

            barcode.forEach {
                val orbitBarcodes = try {
                    // Duplicate records within one code are dropped by distinct().
                    parseRawBarcode(it.rawValue).distinct()
                } catch (e: Exception) {
                    showToast(R.string.flood_sensor_invalid_qr_code, Toast.LENGTH_SHORT)
                    resetCamera()
                    // This return exits processBarcodeResults itself, so one bad code discards
                    // every result from that detection and nothing is sent to the activity.
                    return
                }
                orbitBarcodeList.addAll(orbitBarcodes)
            }

            bundle.putParcelableArrayList("barcode_results", orbitBarcodeList)
            intent.putExtras(bundle)
            (requireActivity() as FloodSensorOnBoardingActivity).handleQRCodeSuccessfulResult(intent)
        }
    }

    /**
    The first byte is the version of the QR code; only version 0 is accepted.

    After it, each device takes 5 bytes: a device type (2 bytes, big endian)
    followed by the last 3 bytes of its mac address.

    *  All mac addresses start with "44:67:55".
    *  ex: mac address (3 bytes) = 5e:e1:12 -> "44:67:55:5E:E1:12"
     */
    fun parseRawBarcode(rawBarcode: String?): ArrayList<OrbitBarcode> {
        // A null raw value gives an empty list, which the caller still forwards as a result.
        if (rawBarcode == null) {
            return arrayListOf()
        }

        // Malformed Base64 becomes an InvalidQRCodeException, which the caller catches to reset
        // the camera.
        val decodedByteArray = try {
            Base64.decode(rawBarcode, Base64.DEFAULT)
        } catch (exception: IllegalArgumentException) {
            showToast(R.string.flood_sensor_invalid_qr_code, Toast.LENGTH_SHORT)
            throw InvalidQRCodeException(getString(R.string.flood_senor_invalid_qr_code_scanned), null)
        }

        // If qr code is not version 0 display as error
        val barcodeVersion = decodedByteArray[0].toInt().and(0xff)
        // Masking with 0xff reads the byte as unsigned, so 0x80 gives 128, not -128; an empty
        // decoded array fails at index 0, and the caller's catch handles it.
        if (barcodeVersion != BARCODE_VERSION_ZERO) {
            throw InvalidQRCodeException(getString(R.string.flood_senor_invalid_qr_code_scanned), null)
        }

        val orbitBarcodes = arrayListOf<OrbitBarcode>()
        // Records begin after the version byte, one every 5 bytes; 11 bytes give records at 1 and
        // 6, and a trailing partial record throws out of range.
        for (i in 1 until decodedByteArray.size step 5) {
            // Two bytes big endian: 0x00 then 0x0E gives (0 shl 8) or 14 = 14.
            val bluetoothType = decodedByteArray[i].toInt().and(0xff).shl(8) or decodedByteArray[i+1].toInt().and(0xff)
            // Formatting a Byte with %02X prints it unsigned in upper case, so 0x5e becomes "5E".
            val mac1 = String.format("%02X", decodedByteArray[i+2])
            val mac2 = String.format("%02X", decodedByteArray[i+3])
            val mac3 = String.format("%02X", decodedByteArray[i+4])
            val macAddress = "44:67:55:$mac1:$mac2:$mac3"
            val orbitBarcode = OrbitBarcode(macAddress, OrbitBluetooth.Device.convertBluetoothTypeToServerType(bluetoothType).type)

            // Only device types 10 and 14 are returned
            if (bluetoothType == 10 || bluetoothType == 14) {
                orbitBarcodes.add(orbitBarcode)
            }
        }

        return orbitBarcodes
    }

    companion object {
        private const val TAG = "CameraPreviewActivity"
        private const val QR_CODE_DEVICE_TYPE = "qr_code_device_type"
        private const val BARCODE_VERSION_ZERO = 0

        /**
         * Stores the device type in the arguments, which onViewCreated reads back.
         */
        fun newInstance(deviceType: Int): CameraPreviewFragment {
            val bundle = Bundle()
            bundle.putInt(QR_CODE_DEVICE_TYPE, deviceType)
            return CameraPreviewFragment().apply {
                arguments = bundle
            }
        }
    }
}
