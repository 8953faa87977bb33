/*
 * Thrown when scanned QR data cannot be decoded into device records.
 */
package com.mivirel.orbitsmarthome.camera

class InvalidQRCodeException(message: String, throwable: Throwable?) : Exception(message, throwable)
