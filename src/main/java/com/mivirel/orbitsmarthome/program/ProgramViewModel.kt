/*
 * Keeps an editable Program and observable group timer program data in a ViewModel, so both
 * outlive configuration changes.
 */
package com.mivirel.orbitsmarthome.program

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.timer.groupProgramming.GroupProgramTimerData

class ProgramViewModel : ViewModel() {

    var tempProgram = Program()

    var groupProgramData: MutableLiveData<List<GroupProgramTimerData>> = MutableLiveData()
}
