/*
 * Holds the program's timer list, initially empty, and the current SmartGroup, initially null, as
 * mutable fields.
 */
package com.mivirel.orbitsmarthome.timer.smart

import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroup
import javax.inject.Singleton

@Singleton
class SmartProgramViewModel: ViewModel() {
    var data: List<SmartProgramTimerData> = emptyList()
    var currentSmartGroup: SmartGroup? = null

}
