/*
 * Callback interface that receives a single result of type T.
 */
package com.mivirel.orbitsmarthome.kotlinModel.interfaces

interface ModelResultCallback<T> {
    fun onResult(result: T)
}
