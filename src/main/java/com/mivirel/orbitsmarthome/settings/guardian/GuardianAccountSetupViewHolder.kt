/*
 * Shows one guardian device in a settings list row and picks which action buttons the row offers.
 * The choice depends only on whether the item's configList has entries. Every button click passes
 * the item's gUid to the listener supplied at construction, and the listener decides what the
 * action does.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewGuardianAccountSetupItemBinding

class GuardianAccountSetupViewHolder(private val binding: ViewGuardianAccountSetupItemBinding, private val listener: OnGuardianEditClickedListener) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Each branch sets the visibility of all three buttons, so a recycled row never keeps the
     * buttons of the item it showed before.
     */
    fun onBindView(context: Context, gItem: GuardianItem) {
        with(binding) {
            guardianDeviceName.setText(gItem.gName)
            guardianDeviceLocationName.setText(gItem.gLocationName)
            // The model-number line is built by passing gUid as the format argument of the string
            // resource.
            guardianDeviceModelNumber.setText(context.getString(R.string.guardian_model_number, gItem.gUid))

            // A non-empty configList offers edit and remove. An empty configList offers only
            // setup.
            if (gItem.configList.isNotEmpty()) {
                guardianDeviceEditButton.visibility = View.VISIBLE
                guardianDeviceRemoveButton.visibility = View.VISIBLE

                guardianDeviceRemoveButton.setOnClickListener { listener.onGuardianRemove(gItem.gUid) }
                guardianDeviceEditButton.setOnClickListener { listener.onGuardianEdit(gItem.gUid) }

                guardianDeviceSetupButton.visibility = View.GONE
            } else {
                guardianDeviceSetupButton.visibility = View.VISIBLE

                guardianDeviceSetupButton.setOnClickListener { listener.onGuardianSetup(gItem.gUid) }

                guardianDeviceEditButton.visibility = View.GONE
                guardianDeviceRemoveButton.visibility = View.GONE
            }
        }
    }

    /**
     * Every callback receives only the guardian uid, so implementers must look up any other data
     * themselves.
     */
    interface OnGuardianEditClickedListener {
        fun onGuardianRemove(uid: String)
        fun onGuardianEdit(uid: String)
        fun onGuardianSetup(uid: String)
    }
}
