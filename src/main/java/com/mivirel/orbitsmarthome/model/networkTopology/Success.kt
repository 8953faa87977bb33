/*
 * A successful outcome carrying non-null data, with data-class equality and copy.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

data class Success<out T: Any>(val data: T): Result<T>()
