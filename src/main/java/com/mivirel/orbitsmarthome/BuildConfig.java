package com.mivirel.orbitsmarthome;

/** What the Android build generates for the app: its build settings (this is a release build). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
