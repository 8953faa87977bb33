/*
 * Declares an empty public class that has no fields or methods.
 */
package com.mivirel.orbitsmarthome;

public class DataBindingInfo {
}
