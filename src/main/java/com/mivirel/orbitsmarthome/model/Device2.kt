/*
 * Declares an empty class with no properties, methods or constructor parameters.
 */
package com.mivirel.orbitsmarthome.model

class Device2
