/*
 * Holds a single static method, work, whose body is empty.
 */
package com.mivirel.orbitsmarthome.home

import kotlin.jvm.JvmStatic

object TextWorker {

    @JvmStatic
    fun work(){
    }
}
