/*
 * Orders values by their OrbitBarcode type; anything that is not an OrbitBarcode fails the cast.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import com.mivirel.orbitsmarthome.model.OrbitBarcode

internal class BarcodeTypeComparator<T> : Comparator<T> {
override fun compare(a: T, b: T): Int = compareValues((a as OrbitBarcode).type,(b as OrbitBarcode).type)
}
