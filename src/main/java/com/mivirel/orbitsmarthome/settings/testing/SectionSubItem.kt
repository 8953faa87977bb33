/*
 * Base for a named test action whose toString gives its label.
 */
package com.mivirel.orbitsmarthome.settings.testing

abstract class SectionSubItem(private val mName: String) {

    override fun toString(): String {
        return mName;
    }

    abstract fun runAction();

}
