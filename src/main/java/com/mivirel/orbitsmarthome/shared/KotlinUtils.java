package com.mivirel.orbitsmarthome.shared;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class KotlinUtils {

    private KotlinUtils() {
    }

    /**
     * Returns the value stored under key; when there is none, makes it with defaultValue, stores it
     * and returns it. A null made value is returned but not stored.
     */
    public static <K, V> V getSettingDefault(Map<K, V> map, K key, Function1<? super K, ? extends V> defaultValue) {
        V value = map.get(key);
        if (value == null) {
            value = defaultValue.invoke(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return value;
    }
}
