package com.mivirel.orbitsmarthome.settings.notifications

import androidx.annotation.StringRes
import com.mivirel.orbitsmarthome.settings.BlinkingView.Blink

/**
 * One LED pattern of the help screen: its title, its description and the blinks that replay it.
 */
class BlinkInfo(@StringRes val title: Int, @StringRes val description: Int, vararg val blinks: Blink)
