package com.mivirel.orbitsmarthome.timer.smart.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates the JSON adapter for [SmartGroup] using the given [moshi] instance.
 */
fun SmartGroup.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<SmartGroup> = SmartGroupJsonAdapter(moshi)
