package com.mivirel.orbitsmarthome.shared

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the app's screens that host fragments.
 */
open class OrbitActivity : AppCompatActivity()
