/*
 * Lists every timer the model holds, one switch row per timer, and keeps each switch tied to that
 * timer's notification setting in the model. onViewCreated sets up the toolbar and hands the timer
 * list to the adapter, which makes a row per timer and binds it through the view holder. Each bind
 * reads the setting from the model and installs a listener that writes changes straight back, so
 * the model holds the only copy of the state.
 */
package com.mivirel.orbitsmarthome.settings.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSettingsNotificationsBinding
import com.mivirel.orbitsmarthome.databinding.SwitchViewTypeBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Notification settings: one switch per timer, on while push notifications from that timer are
 * shown (Model.areNotificationsEnabled, which the push listener checks).
 */
class NotificationsFragment : OrbitFragment(R.layout.fragment_settings_notifications) {
    /**
     * Made from the fragment's view on first access; it can only be read between onViewCreated and
     * onDestroyView.
     */
    private val binding by viewBinding(FragmentSettingsNotificationsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.settingsNotificationsToolbar.root, R.string.settings_notifications)

        binding.settingsNotificationsList.layoutManager = LinearLayoutManager(activity)
        // The timer list is read once, when the view is created.
        binding.settingsNotificationsList.adapter = NotificationsAdapter(Model.getInstance().allTimers)
    }

    private class NotificationsAdapter(private val timers: List<SprinklerTimer>) :
        RecyclerView.Adapter<NotificationViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationViewHolder(
            SwitchViewTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            holder.onBind(timers[position])
        }

        override fun getItemCount() = timers.size
    }

    private class NotificationViewHolder(val binding: SwitchViewTypeBinding) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(timer: SprinklerTimer) {
            // The old listener is removed first, so setting the state of a recycled row changes nothing.
            binding.switchViewSwitchLayout.setOnCheckedChangeListener(null)
            binding.switchViewSwitchLayout.text = timer.name
            // Read from the model on every bind, so a recycled row shows this timer's setting and
            // not that of the timer it showed before.
            binding.switchViewSwitchLayout.isChecked = Model.areNotificationsEnabled(timer.id)
            // The new listener captures this timer's id, so a toggle writes to the timer the row
            // now shows.
            binding.switchViewSwitchLayout.setOnCheckedChangeListener { _, isChecked ->
                Model.setNotificationsEnabled(timer.id, isChecked)
            }
        }
    }

    companion object {
        /**
         * Lets Java callers write NotificationsFragment.newInstance() without naming the
         * companion.
         */
        @JvmStatic
        fun newInstance(): Fragment = NotificationsFragment()
    }
}
