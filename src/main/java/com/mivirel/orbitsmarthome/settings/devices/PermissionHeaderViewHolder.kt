/*
 * Shows the heading row of one permission section and reports presses of its add button. The
 * adapter builds it through newInstance and calls onBind with the section's type. onClick later
 * hands that stored type to the listener, so a press only reaches the listener after a non-null
 * bind.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderPermissionsHeaderBinding

class PermissionHeaderViewHolder private constructor(val binding: ViewHolderPermissionsHeaderBinding, private val mListener: OnAddUserPressedListener) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    private val mHeaderTextView: TextView

    private var mPermissionType: PermissionRecyclerAdapter.PermissionType? = null

    init {
        mHeaderTextView = binding.permissionsHeaderText
        binding.addUserButton.setOnClickListener(this)
    }

    /**
     * Uses the type stored by the latest onBind, so a recycled holder reports the section it shows
     * now.
     */
    override fun onClick(view: View) {
        mPermissionType?.let { mListener.addUserPressed(it) }
    }

    /**
     * A null type clears the stored type but skips the when, so the text from any earlier binding
     * stays on screen.
     */
    fun onBind(permissionType: PermissionRecyclerAdapter.PermissionType?) {
        mPermissionType = permissionType
        permissionType?.let {
            when (mPermissionType) {
              PermissionRecyclerAdapter.PermissionType.MANAGER -> {
                mHeaderTextView.text = itemView.context.getString(R.string.managers)
              }
              PermissionRecyclerAdapter.PermissionType.GUEST -> {
                mHeaderTextView.text = itemView.context.getString(R.string.guests)
              }
              else -> {
              }
            }
        }
    }

    interface OnAddUserPressedListener {
        fun addUserPressed(permissionType: PermissionRecyclerAdapter.PermissionType)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: OnAddUserPressedListener): PermissionHeaderViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val binding = ViewHolderPermissionsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent,false)
            return PermissionHeaderViewHolder(binding, listener)
        }
    }
}
