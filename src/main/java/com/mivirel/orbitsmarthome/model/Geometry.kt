package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.shared.Utilities
import org.json.JSONException
import org.json.JSONObject

/**
 * Class describing the geometry of a Sprinkler.
 */
data class Geometry(
        /** Type of geometry for the Sprinkler: ARC, CIRCLE, RECTANGLE or NONE. */
        var type: GeoType = GeoType.NONE,
        /** Angle parameter for the Sprinkler geometry. Used for arc shapes. */
        private var angle: Double = -1.0,
        /** Radius parameter for the sprinkler geometry. Used for circles and arcs. */
        private var radius: Double = -1.0,
        /** Length parameter for the sprinkler geometry. Used for rectangle sprinklers. */
        private var length: Double = -1.0,
        /** Width parameter for the sprinkler geometry. Used for rectangle sprinklers. */
        private var width: Double = -1.0) {

    /**
     * Copies every field, including the private size values exactly as stored.
     */
    constructor(base: Geometry): this(base.type, base.angle, base.radius, base.length, base.width)
    /**
     * An absent type falls back to "none". Any other type string that is not an enum name after
     * upper-casing makes valueOf throw IllegalArgumentException. Absent numeric keys come in as
     * NaN rather than -1.0, and NaN also fails the >= 0.0 checks in isValueSet.
     */
    constructor(json: JSONObject) : this(
            Geometry.GeoType.valueOf(json.optString(TYPE, Geometry.GeoType.NONE.type).uppercase()),
            json.optDouble(ANGLE),
            json.optDouble(RADIUS),
            json.optDouble(LENGTH),
            json.optDouble(WIDTH))

    /**
     * The geometry type of a sprinkler.
     */
    enum class GeoType(val type: String) {
        /**
         * Geometry type applied to the ARC catagory of sprinklers
         */
        ARC("arc"),

        /**
         * Geometry type applied to the CIRCLE catagory of sprinklers
         */
        CIRCLE("circle"),

        /**
         * Geometry type applied to the RECTANGLE catagory of sprinklers
         */
        RECTANGLE("rectangle"),

        /**
         * Geometry type applied to the NONE catagory of sprinklers.
         * The default initialized geometry type
         */
        NONE("none")
    }

    /**
     * If the type is [Geometry.GeoType.ARC], this will return the angle of the sprinkler in degrees.
     */
    fun getAngle(): Double = angle

    /**
     * If the type is not [Geometry.GeoType.RECTANGLE], this will return the radius of the sprinkler in meters.
     */
    fun getRadius(): Double = Utilities.convertToMetersIfNecessary(radius)

    /**
     * If the type is [Geometry.GeoType.RECTANGLE], this will return the length of the sprinkler in meters.
     */
    fun getLength(): Double = Utilities.convertToMetersIfNecessary(length)

    /**
     * If the type is [Geometry.GeoType.RECTANGLE], this will return the width of the sprinkler in meters.
     */
    fun getWidth(): Double = Utilities.convertToMetersIfNecessary(width)

    /**
     * Returns a JSON object of this Geometry object.
     * @return a [JSONObject] of this Geometry object.
     */
    @Throws(JSONException::class)
    fun getJSON(): JSONObject {
        val json = JSONObject()
        json.put(TYPE, type.type)
        // Only the fields that belong to the type are written, so NONE yields just the type key.
        // The values go out as stored, without the meters conversion the getters apply.
        when (type) {
            Geometry.GeoType.CIRCLE -> json.put(RADIUS, radius)
            Geometry.GeoType.ARC -> {
                json.put(ANGLE, angle)
                json.put(RADIUS, radius)
            }
            Geometry.GeoType.RECTANGLE -> {
                json.put(WIDTH, width)
                json.put(LENGTH, length)
            }
            else -> {
            }
        }
        return json
    }

    /**
     * Sets the [Geometry.type] of this Geometry object to [Geometry.GeoType.ARC].
     * @param angle the angle of the arc in degrees
     * @param radius the radius in meters
     */
    fun setTypeArc(angle: Double, radius: Double) {
        type = Geometry.GeoType.ARC
        this.angle = angle
        // Radius is stored through convertToFeetIfNecessary, and getRadius reads it back through
        // convertToMetersIfNecessary.
        this.radius = Utilities.convertToFeetIfNecessary(radius)
        // The fields that don't apply to ARC are reset to the -1.0 "unset" marker.
        length = -1.0
        width = -1.0
    }

    /**
     * Sets the [Geometry.type] of this Geometry object to [Geometry.GeoType.CIRCLE].
     * @param radius the radius of the circle in meters
     */
    fun setTypeCircle(radius: Double) {
        type = Geometry.GeoType.CIRCLE
        this.radius = Utilities.convertToFeetIfNecessary(radius)
        // A CIRCLE has no angle, length or width, so these are reset to -1.0.
        angle = -1.0
        length = -1.0
        width = -1.0
    }

    /**
     * Sets the [Geometry.type] of this Geometry object to [Geometry.GeoType.RECTANGLE].
     * @param length the length of the rectangle in meters
     * @param width the width of the rectangle in meters
     */
    fun setTypeRectangle(length: Double, width: Double) {
        type = Geometry.GeoType.RECTANGLE
        this.length = Utilities.convertToFeetIfNecessary(length)
        this.width = Utilities.convertToFeetIfNecessary(width)
        // A RECTANGLE has no radius or angle, so these are reset to -1.0.
        radius = -1.0
        angle = -1.0
    }

    /**
     * Returns true if the [Geometry.GeoType] of this Geometry object is set. False if not
     * @return a boolean of whether or not [Geometry.type] has been initialized
     */
    fun isTypeSet(): Boolean {
        return when (type) {
            Geometry.GeoType.ARC -> true
            Geometry.GeoType.CIRCLE -> true
            Geometry.GeoType.RECTANGLE -> true
            else -> false
        }
    }

    /**
     * Boolean to check if all the parameters needed to describe [Geometry.type] Sprinkler
     * have been set and are valid.
     */
    fun isValueSet(): Boolean {
        // -1.0 and NaN count as unset, but 0.0 counts as set. For example, an ARC with angle 0.0
        // and radius 0.0 is valid.
        when (type) {
            Geometry.GeoType.ARC -> if (angle >= 0.0 && radius >= 0.0) return true
            Geometry.GeoType.CIRCLE -> if (radius >= 0.0) return true
            Geometry.GeoType.RECTANGLE -> if (length >= 0.0 && width >= 0.0) return true
            else -> return false
        }
        return false
    }

    /**
     * Clears the current Geometry configuration. Resetting everything to init.
     */
    fun clear() {
        // This restores the same state as the no-argument constructor.
        type = Geometry.GeoType.NONE
        length = -1.0
        width = -1.0
        radius = -1.0
        angle = -1.0
    }

    companion object {
        private const val TYPE = "type"
        private const val ANGLE = "angle"
        private const val RADIUS = "radius"
        private const val LENGTH = "length"
        private const val WIDTH = "width"
    }

}
