/*
 * Shows the run time of zone 1 for the program the host supplies and lets the user change it. On
 * resume, the host's program run time for zone 1 is loaded into the duration selector. The Next
 * button hands this fragment to the host's onNextClicked. As a ProgramUpdater, updateProgram
 * writes the selector's time back to the program as a one-item run-time list for zone 1 of the
 * active timer. The host activity must implement HTOnNextClickedInterface.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHtRuntimeBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class HTRunTimeFragment : OrbitFragment(R.layout.fragment_ht_runtime), View.OnClickListener, ProgramUpdater {
    private val binding by viewBinding(FragmentHtRuntimeBinding::bind)

    private var mOnNextListener: HTOnNextClickedInterface? = null

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return HTRunTimeFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast failure is rethrown with the host class name, so a wrong host fails at attach
        // time.
        mOnNextListener = try {
            context as HTOnNextClickedInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(context.javaClass.toString() + " must implement HTOnNextClickedInterface")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.htRuntimeToolbar.root, R.string.ht_sprinkler_runtime_title)

        binding.nextButton.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume so the selector shows the program's current value. If the listener,
        // the program or the zone 1 run time is null, the selector is left as it is.
        mOnNextListener?.onRequestProgram()?.getRunTime(1)?.run {
            binding.htRuntimeDurationSelector.time = seconds.toDouble()
        }
    }

    override fun onDetach() {
        super.onDetach()
        mOnNextListener = null
    }

    override fun onClick(v: View) {
        if (v.id == R.id.next_button) {
            mOnNextListener?.onNextClicked(this)
        }
    }

    override fun updateProgram(program: Program) {
        val activeTimer = Model.getInstance().activeTimer
        activeTimer?.let {
            // With no active timer the program is left untouched; otherwise it receives a one-item
            // list holding zone 1 and the selector's time.
            program.setRunTimes(
                activeTimer.id,
                listOf(ZoneDurationItem(activeTimer.getZone(1), binding.htRuntimeDurationSelector.time)))
        }
    }
}
