package com.mivirel.orbitsmarthome.waterReport

import android.view.View
import com.mivirel.orbitsmarthome.databinding.FragmentWaterReportBinding
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference to FragmentWaterReportBinding.bind with arity 1. The descriptor string must
 * match bind(View).
 */
internal object WaterReportBindingFunction : FunctionReferenceImpl(
    1,
    FragmentWaterReportBinding::class.java,
    "bind",
    "bind(Landroid/view/View;)Lcom/mivirel/orbitsmarthome/databinding/FragmentWaterReportBinding;",
    0
),
    (View) -> FragmentWaterReportBinding {
    override fun invoke(view: View): FragmentWaterReportBinding = FragmentWaterReportBinding.bind(view)
}
