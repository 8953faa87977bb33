/*
 * Bridge device, either parsed from JSON or created empty with the bridge type.
 */
package com.mivirel.orbitsmarthome.model

import org.json.JSONObject

class Bridge : Device {

    constructor(json: JSONObject) : super(json)

    constructor() {
        type = DeviceUtils2.ServerType.BRIDGE
    }
}
