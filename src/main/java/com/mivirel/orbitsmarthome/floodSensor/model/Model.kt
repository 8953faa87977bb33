/*
 * Declares an empty internal singleton for the flood sensor model package.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

internal object Model
