/*
 * Declares an empty singleton object named Model, with no members or state.
 */
package com.mivirel.orbitsmarthome.kotlinModel

object Model
