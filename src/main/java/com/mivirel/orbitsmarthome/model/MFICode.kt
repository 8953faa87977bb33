/*
 * Holds a MAC address, a code and a timestamp, with missing JSON keys becoming empty strings.
 */
package com.mivirel.orbitsmarthome.model

import org.json.JSONObject
import java.nio.charset.Charset

data class MFICode(
    val mac: String = "",
    val mfiCode: String = "",
    val timestamp: String = ""
) {

    companion object {
        const val MAC_ADDRESS = "MacAddress"
        const val MFICODE = "MFICODE"
        const val DATETIMESTAMP = "DATETIMESTAMP"
    }

    constructor(jsonObject: JSONObject): this(
        jsonObject.optString(MAC_ADDRESS),
        jsonObject.optString(MFICODE),
        jsonObject.optString(DATETIMESTAMP)
    )

    val bytes: ByteArray by lazy {
        code.toByteArray(Charset.forName("UTF-8"))
    }

    /**
     * Splits characters 0–2, 3–4 and 5–7, so ABCDEFGH becomes ABC-DE-FGH. A code shorter than 8
     * characters throws on first access, including access through bytes.
     */
    val code: String by lazy {
        "${mfiCode.subSequence(0, 3)}-${mfiCode.subSequence(3, 5)}-${mfiCode.subSequence(5, 8)}"
    }

}
