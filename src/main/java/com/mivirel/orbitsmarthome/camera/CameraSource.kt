/*
 * Opens the back-facing camera, picks the supported preview size nearest 1280×720, and shows the
 * preview on a SurfaceHolder. Each NV21 frame goes to a VisionImageProcessor on one background
 * thread. Two callback buffers circulate: the camera fills one while the other is skipped straight
 * back or handed back after processing. processorLock guards the processor across replacement,
 * release and every process call, while the instance monitor guards camera and executor across
 * start, stop and buffer return. Call start once the surface exists and stop to free the camera;
 * release also ends the processor.
 */
package com.mivirel.orbitsmarthome.camera

import android.app.Activity
import android.graphics.ImageFormat
import android.hardware.Camera
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Runs the back camera's preview and hands its frames, one at a time on a background thread, to
 * the frame processor. Frames that arrive while one is being processed are dropped.
 */
@Suppress("DEPRECATION")
class CameraSource(private val activity: Activity, private val graphicOverlay: GraphicOverlay) {

    /**
     * The executor thread holds this for a whole process call, so setMachineLearningFrameProcessor
     * and release wait for the frame in progress before stopping a processor. It is separate from
     * the instance lock taken by start, stop and returnBuffer.
     */
    private val processorLock = Any()
    private var frameProcessor: VisionImageProcessor? = null
    private var camera: Camera? = null
    private var executor: ExecutorService? = null
    /**
     * compareAndSet in onPreviewFrame lets one frame through at a time, and the task's finally
     * block clears the flag again.
     */
    private val processing = AtomicBoolean(false)
    /**
     * Read back from the camera after its parameters are set. Both the buffer size and every
     * FrameMetadata are built from these.
     */
    private var previewWidth = 0
    private var previewHeight = 0

    /**
     * The new processor replaces (and stops) the one set before.
     */
    fun setMachineLearningFrameProcessor(processor: VisionImageProcessor) {
        synchronized(processorLock) {
            frameProcessor?.stop()
            frameProcessor = processor
        }
    }

    /**
     * Opens the camera and starts its preview on [surfaceHolder]. Does nothing if already started.
     */
    @Synchronized
    @Throws(IOException::class)
    fun start(surfaceHolder: SurfaceHolder) {
        // A second start while the camera is open is ignored, and the surface passed in is not
        // used.
        if (camera != null) return
        val cameraId = backCameraId()
        val camera = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            // Opening can fail with a RuntimeException, for example when the camera is held
            // elsewhere. Wrapping it gives callers the single checked IOException that start
            // declares.
            throw IOException("Could not open the camera", e)
        }
        try {
            val parameters = camera.parameters
            parameters.previewFormat = ImageFormat.NV21
            // Distance is the sum of width and height gaps. 1280×720 scores 0, 640×480 scores
            // 640+240=880 and 1920×1080 scores 640+360=1000, so 640×480 beats 1920×1080. A null or
            // empty list leaves the camera's own size.
            parameters.supportedPreviewSizes?.minByOrNull { abs(it.width - PREVIEW_WIDTH) + abs(it.height - PREVIEW_HEIGHT) }?.let {
                parameters.setPreviewSize(it.width, it.height)
            }
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            camera.parameters = parameters
            // Taken from the camera, not from the chosen size, so it stays correct when no size
            // was chosen above.
            val size = camera.parameters.previewSize
            previewWidth = size.width
            previewHeight = size.height
            camera.setDisplayOrientation(displayOrientation(cameraId))
            camera.setPreviewDisplay(surfaceHolder)
            camera.setPreviewCallbackWithBuffer { data, cam -> onPreviewFrame(data, cam) }
            // NV21 uses 12 bits per pixel, so a 1280×720 preview needs 1280*720*12/8 = 1,382,400
            // bytes per buffer.
            val bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
            // With a buffered callback, the camera only delivers frames while a buffer is queued.
            // Two let one be filled while the other is processed.
            camera.addCallbackBuffer(ByteArray(bufferSize))
            camera.addCallbackBuffer(ByteArray(bufferSize))
            // Created before startPreview so the first frame already finds an executor.
            executor = Executors.newSingleThreadExecutor()
            camera.startPreview()
            // Stored last, so after any failure camera stays null and start can be tried again.
            this.camera = camera
        } catch (e: Exception) {
            // Undoes the partial setup in reverse, then rethrows the original error to the caller.
            camera.setPreviewCallbackWithBuffer(null)
            camera.release()
            executor?.shutdown()
            executor = null
            throw e
        }
    }

    /**
     * Stops the preview and releases the camera; [start] may open it again.
     */
    @Synchronized
    fun stop() {
        // The preview is stopped before the callback is cleared and the camera released.
        camera?.let {
            it.stopPreview()
            it.setPreviewCallbackWithBuffer(null)
            it.release()
        }
        camera = null
        // shutdown lets a task already running finish. Its returnBuffer then finds camera null and
        // simply drops the buffer.
        executor?.shutdown()
        executor = null
    }

    /**
     * Stops the camera and the frame processor for good.
     */
    fun release() {
        // stop comes first, so no new frame can reach the processor while it is being stopped.
        stop()
        synchronized(processorLock) {
            frameProcessor?.stop()
            frameProcessor = null
        }
    }

    /**
     * Called by the camera with each filled buffer.
     */
    private fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val executor = executor
        // After stop, or while another frame is busy, the buffer goes straight back so the camera
        // still has one to fill.
        if (executor == null || !processing.compareAndSet(false, true)) {
            camera.addCallbackBuffer(data)
            return
        }
        // Captured now so the task uses the size that belongs to this frame.
        val metadata = FrameMetadata(previewWidth, previewHeight)
        executor.execute {
            try {
                synchronized(processorLock) {
                    frameProcessor?.process(ByteBuffer.wrap(data), metadata, graphicOverlay)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Frame processing failed", e)
            } finally {
                // Runs even when process throws, so the flag is always cleared and the buffer
                // always returned.
                processing.set(false)
                returnBuffer(data)
            }
        }
    }

    /**
     * Synchronized with stop, so a buffer is never queued on a camera that stop is releasing.
     */
    @Synchronized
    private fun returnBuffer(data: ByteArray) {
        camera?.addCallbackBuffer(data)
    }

    /**
     * Returns the first back-facing id, or 0 when there is none.
     */
    private fun backCameraId(): Int {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return id
        }
        return 0
    }

    /**
     * Turns the preview upright for the screen's rotation.
     */
    private fun displayOrientation(cameraId: Int): Int {
        val info = Camera.CameraInfo()
        // An out-of-range id leaves info at its default orientation of 0.
        if (cameraId < Camera.getNumberOfCameras()) Camera.getCameraInfo(cameraId, info)
        val degrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Adding 360 keeps the result non-negative. Sensor 90 at rotation 90 gives
        // (90-90+360)%360=0; sensor 0 at rotation 270 gives (0-270+360)%360=90.
        return (info.orientation - degrees + 360) % 360
    }

    companion object {
        private const val TAG = "CameraSource"
        /**
         * Target preview size; the actual size is the nearest one the camera supports.
         */
        private const val PREVIEW_WIDTH = 1280
        private const val PREVIEW_HEIGHT = 720
    }
}
