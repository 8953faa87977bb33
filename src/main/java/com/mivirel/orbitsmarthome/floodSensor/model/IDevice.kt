/*
 * Declares the common device contract: identity, connection, firmware, battery and timezone fields
 * are read-only, while name, address, imageData and macAddress can be reassigned.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

interface IDevice {
  val id: String?
  val type: String?
  val imageUrl: String?
  var name: String
  val hardwareVersion: String?
  val wifiVersion: String?
  val isConnected: Boolean?
  val bleNetWorkKey: String?
  val lastConnectedAt: String?
  val batteryLevel: BatteryLevel?
  val timezone: OrbitTimeZone?
  val forceAttributes: Boolean
  val firmwareVersion: String?
  var address: OrbitAddress
  var imageData: String?
  var macAddress: String
}
