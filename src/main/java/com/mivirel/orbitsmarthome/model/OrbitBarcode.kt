/*
 * Carries one scanned device's MAC address, type, id, name, location, signal value and
 * selection/onboarding flags between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order and CREATOR reads them back in that same order, with booleans stored as
 * 1 or 0 ints, so any field added or moved in one must be mirrored in the other.
 */
package com.mivirel.orbitsmarthome.model

import android.os.Parcel
import android.os.Parcelable

data class OrbitBarcode(
    var macAddress: String,
    val type: String,
    var id: String = "",
    var isSelected: Boolean = false,
    var isOnBoarded: Boolean = false,
    var name: String = "",
    var location: String = "",
    var rssi: Int = -120
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macAddress)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isOnBoarded) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(location)
        parcel.writeInt(rssi)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrbitBarcode> {
        override fun createFromParcel(parcel: Parcel): OrbitBarcode {
            // Constructor arguments are positional, so the reads must follow writeToParcel's order
            // exactly; each readString result is forced non-null with !!.
            return OrbitBarcode(
                parcel.readString()!!, // macAddress
                parcel.readString()!!, // type
                parcel.readString()!!, // id
                parcel.readInt() != 0, // isSelected
                parcel.readInt() != 0, // isOnBoarded
                parcel.readString()!!, // name
                parcel.readString()!!, // location
                parcel.readInt() // rssi
            )
        }

        override fun newArray(size: Int): Array<OrbitBarcode?> {
            return arrayOfNulls(size)
        }
    }
}
