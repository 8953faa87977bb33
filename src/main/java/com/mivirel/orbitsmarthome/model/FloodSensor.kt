/*
 * A Device subtype for flood sensors, whose no-argument constructor sets the flood-sensor server
 * type.
 */
package com.mivirel.orbitsmarthome.model

import org.json.JSONObject

class FloodSensor : Device {

    constructor() : super() {
        setType(DeviceUtils2.ServerType.FLOOD_SENSOR)
    }

    constructor(json: JSONObject) : super(json)
}
