/*
 * Contravariant callback that receives a whole list of T items at once.
 */
package com.mivirel.orbitsmarthome.kotlinModel.interfaces

public interface ModelListCallback<in T>{
    fun onList(list: List<T>)
}
