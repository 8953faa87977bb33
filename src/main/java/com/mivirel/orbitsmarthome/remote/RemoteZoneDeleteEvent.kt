/*
 * Immutable event carrying one zone station number, read through getZoneStation.
 */
package com.mivirel.orbitsmarthome.remote

class RemoteZoneDeleteEvent(private val zoneStation: Int){

    fun getZoneStation() : Int{
        return zoneStation
    }

}
