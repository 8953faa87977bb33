package com.mivirel.orbitsmarthome.shared

object OrbitMath {

    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /**
     * The point [fraction] of the way from [start] to [end]; 0 gives start and 1 gives end.
     */
    @JvmStatic
    fun lerp(fraction: Float, start: Float, end: Float): Float = start + (end - start) * fraction

    /**
     * Where [value] lies between [min] (0) and [max] (100), in whole percent. Values outside the
     * range give results below 0 or above 100.
     */
    @JvmStatic
    fun calculatePercentage(value: Int, min: Double, max: Double): Int =
        ((value - min) / (max - min) * 100).toInt()
}
