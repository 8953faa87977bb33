package com.mivirel.orbitsmarthome.camera

/**
 * Size in pixels of a camera preview frame handed to a [VisionImageProcessor].
 */
class FrameMetadata(val width: Int, val height: Int)
