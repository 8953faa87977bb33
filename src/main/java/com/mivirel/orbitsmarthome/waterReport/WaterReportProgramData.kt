/*
 * Holds one program's water report totals together with its filter selection state.
 */
package com.mivirel.orbitsmarthome.waterReport

data class WaterReportProgramData(
    var programLetter : String,
    var programName : String,
    var runTimeValue : Int,
    var gallonValue : Int,
    var isSelected : Boolean
)
