/*
 * Transport labels, each carrying a lowercase title string.
 */
package com.mivirel.orbitsmarthome.model

enum class ProgramUpdatedInterface(val title: String) {
    WIFI("wifi"),
    BLE("ble"),
    LOCAL("local"),
    CELL("cell")
}
