/*
 * Declares an empty class with no fields or methods.
 */
package com.mivirel.orbitsmarthome.model.event;

public class FirmwareUpdate {
}
