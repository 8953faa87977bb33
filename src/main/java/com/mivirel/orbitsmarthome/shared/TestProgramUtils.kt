/*
 * Declares an empty class whose companion object has no members.
 */
package com.mivirel.orbitsmarthome.shared

class TestProgramUtils {

    companion object
}
