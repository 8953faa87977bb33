/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.mivirel.orbitsmarthome.floodSensor.model;

public class TempThresholds_$$ExternalSynthetic0 {}
