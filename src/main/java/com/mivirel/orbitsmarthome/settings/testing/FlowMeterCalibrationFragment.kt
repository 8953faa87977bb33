package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFlowMeterCalibrationBinding
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import kotlin.jvm.JvmStatic

/**
 * A simple class to show the Flow Sensor Calibration fragment.
 */
class FlowMeterCalibrationFragment : DialogFragment() {

    //region -- Private variables --
    private var mOnValueSetListener: OnValueSetListener? = null

    /** This property is only valid between onCreateDialog and onDestroy. */
    private var _binding: FragmentFlowMeterCalibrationBinding? = null
    //endregion

    //region -- Life cycle Methods --

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is kept in a field because the Done click reads its views after
        // onCreateDialog returns.
        _binding = FragmentFlowMeterCalibrationBinding.inflate(layoutInflater, null, false)

        return OrbitAlertDialogBuilder(requireContext())
            .setContentView(_binding!!.root)
            .setTitle("RSSI")
            .addButton(R.string.done, object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Both texts go through toFloatOrNull(), so an empty or non-numeric field leaves
                    // the listener uncalled. The !! throws if the binding was already cleared in
                    // onDestroy.
                    val kValue = _binding!!.kValue.text.toString().toFloatOrNull() ?: return
                    val offset = _binding!!.offsetValue.text.toString().toFloatOrNull() ?: return
                    mOnValueSetListener?.onValuesSet(kValue, offset)
                }
            })
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here so the fragment stops holding view references once it is destroyed.
        _binding = null
    }
    //endregion

    //region -- Public Methods --

    fun setDismissListener(onValueSetListener: OnValueSetListener) {
        mOnValueSetListener = onValueSetListener
    }

    interface OnValueSetListener {
        fun onValuesSet(kValue: Float, offset: Float)
    }

    companion object {
        @JvmStatic
        fun newInstance(): FlowMeterCalibrationFragment {
            return FlowMeterCalibrationFragment()
        }
    }
    //endregion
}
