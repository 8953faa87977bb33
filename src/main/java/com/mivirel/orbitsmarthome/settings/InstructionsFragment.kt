/*
 * Shows a scrollable help list that pairs each device LED pattern with a title and a description,
 * and animates that pattern in each row. A fixed array of BlinkInfo entries in the companion
 * object is the only data source. The adapter creates one card per entry. Each view holder hands
 * the entry's Blink sequence to the card's BlinkingView and restarts it, both when the row is
 * bound and when the card is tapped.
 */
package com.mivirel.orbitsmarthome.settings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentInstructionsBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderIndicatorCardBinding
import com.mivirel.orbitsmarthome.settings.BlinkingView.Blink
import com.mivirel.orbitsmarthome.settings.notifications.BlinkInfo
import com.mivirel.orbitsmarthome.shared.FragmentNavigationOnClickListener
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import kotlin.jvm.JvmStatic

/**
 * Hosts the LED help list under a back toolbar whose navigation listener is built from the hosting
 * activity.
 */
class InstructionsFragment : OrbitFragment(R.layout.fragment_instructions) {
    private val binding by viewBinding(FragmentInstructionsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backToolbar.root.apply {
            setNavigationOnClickListener(FragmentNavigationOnClickListener(activity))
            setTitle(R.string.help_led_title)
        }

        // The item count comes from a static array that never changes, so the list's size can be
        // treated as fixed.
        binding.indicatorRecycler.setHasFixedSize(true)
        binding.indicatorRecycler.layoutManager = LinearLayoutManager(activity)
        binding.indicatorRecycler.adapter = DeviceIndicatorAdapter()
    }

    /**
     * Uses a single view type, so every holder it creates is a DeviceIndicatorViewHolder and the
     * cast in onBindViewHolder always holds.
     */
    private inner class DeviceIndicatorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceIndicatorViewHolder {
            return DeviceIndicatorViewHolder(
                ViewHolderIndicatorCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            )
        }

        /**
         * Indexes straight into the shared array, so position must stay below getItemCount, which
         * reports that array's size.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as DeviceIndicatorViewHolder).onBind(mBlinkInfos[position])
        }

        override fun getItemCount() = mBlinkInfos.size
    }

    /**
     * The card's own click listener is registered once, in init, and is not re-registered on each
     * bind.
     */
    private inner class DeviceIndicatorViewHolder(val binding: ViewHolderIndicatorCardBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        /**
         * Holders are recycled, so each bind fully replaces the title, the text and the blink
         * sequence left over from the row the holder showed before.
         */
        fun onBind(blinkInfo: BlinkInfo) {
            binding.titleText.setText(blinkInfo.title)
            binding.messageText.setText(blinkInfo.description)
            // The spread passes the stored array's elements as varargs to setBlinks; the pattern
            // then starts from its beginning.
            binding.blinky.setBlinks(*blinkInfo.blinks)
            binding.blinky.restartRunnable()
        }

        /**
         * A tap replays the current pattern from its start without changing it.
         */
        override fun onClick(v: View) {
            binding.blinky.restartRunnable()
        }

        init {
            binding.root.setOnClickListener(this)
        }
    }

    companion object {
        /**
         * Defines one entry per LED state, in display order, and all fragment instances share it.
         * In each entry the single-argument Blink comes last. The durations in each pattern add up
         * to a round total, for example 100 + 1900 = 2000 and 3 × 125 + 625 = 1000.
         */
        private val mBlinkInfos = arrayOf(
            BlinkInfo(
                R.string.led_first_time_pairing,
                R.string.led_first_time_pairing_description,
                *arrayOf(Blink(Color.BLUE, 100), Blink(1900)),
            ),
            BlinkInfo(
                R.string.led_first_provisioned_and_searching_bh_one,
                R.string.led_first_provisioned_and_searching_bh_one_description,
                *arrayOf(Blink(Color.BLUE, 100), Blink(Color.YELLOW, 100), Blink(1800)),
            ),
            BlinkInfo(
                R.string.led_paired_ble_only,
                R.string.led_paired_ble_only_description,
                *arrayOf(Blink(Color.BLUE, 100), Blink(Color.GREEN, 100), Blink(1800)),
            ),
            BlinkInfo(
                R.string.led_water_in_progress,
                R.string.led_water_in_progress_description,
                *arrayOf(Blink(Color.GREEN, 100), Blink(4900)),
            ),
            BlinkInfo(
                R.string.led_rain_delay,
                R.string.led_rain_delay_description,
                *arrayOf(Blink(Color.YELLOW, 100), Blink(9900)),
            ),
            BlinkInfo(
                R.string.led_ota,
                R.string.led_ota_description,
                *arrayOf(Blink(Color.WHITE, 100), Blink(1900)),
            ),
            BlinkInfo(
                R.string.led_low_battery,
                R.string.led_low_battery_description,
                *arrayOf(Blink(Color.RED, 100), Blink(1900)),
            ),
            BlinkInfo(
                R.string.led_identify,
                R.string.led_identify_description,
                *arrayOf(
                    Blink(Color.RED, 125),
                    Blink(Color.WHITE, 125),
                    Blink(Color.BLUE, 125),
                    Blink(625),
                ),
            ),
            BlinkInfo(
                R.string.led_connected,
                R.string.led_connected_description,
                *arrayOf(Blink(Color.BLUE, 100), Blink(Color.WHITE, 100), Blink(2800)),
            ),
        )

        /**
         * Takes no arguments, so a fresh instance always shows the same fixed list.
         */
        @JvmStatic
        fun newInstance(): Fragment {
            return InstructionsFragment()
        }
    }
}
