package com.mivirel.orbitsmarthome.shared

/**
 * Returns the value stored under [key]; when there is none, makes it with [defaultValue], stores it
 * and returns it.
 */
fun <K, V> MutableMap<K, V>.getSettingDefault(key: K, defaultValue: (K) -> V): V =
    KotlinUtils.getSettingDefault(this, key, defaultValue)
