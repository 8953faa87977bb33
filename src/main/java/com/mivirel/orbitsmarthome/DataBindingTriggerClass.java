/*
 * Empty public class with every compiler warning suppressed, declaring no members.
 */
package com.mivirel.orbitsmarthome;

@SuppressWarnings("all")
public class DataBindingTriggerClass {

}
