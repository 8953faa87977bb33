/*
 * Callback that receives a program's new name, which may be null.
 */
package com.mivirel.orbitsmarthome.program

interface ProgramChangedNameListener {
    fun onProgramNameChanged(name: String?)
}
