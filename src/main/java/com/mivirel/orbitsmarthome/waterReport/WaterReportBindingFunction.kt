package com.mivirel.orbitsmarthome.waterReport

import android.view.View
import com.mivirel.orbitsmarthome.databinding.FragmentWaterReportBinding

/**
 * Function reference to FragmentWaterReportBinding.bind with arity 1, the same
 * (View) -> binding factory as CalendarBindingFunction.
 */
internal object WaterReportBindingFunction :
    (View) -> FragmentWaterReportBinding {
    override fun invoke(view: View): FragmentWaterReportBinding = FragmentWaterReportBinding.bind(view)
}
