/*
 * Shows one authorized user as multi-line text and reports presses of its revoke button. onBind
 * stores the permission type and the authorization, and onClick later passes both to the listener,
 * so a press before the first bind does nothing.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewHolderPermissionsUserBinding
import com.mivirel.orbitsmarthome.model.DeviceAuthorization
import com.mivirel.orbitsmarthome.shared.Utilities

import kotlin.jvm.JvmStatic

class PermissionUserViewHolder private constructor(val binding: ViewHolderPermissionsUserBinding, private val mListener: OnRemovedUserPressedListener) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    private var mDeviceAuthorization: DeviceAuthorization? = null
    /**
     * Only read in onClick after onBind has set it; the MANAGER default never reaches the
     * listener, because mDeviceAuthorization is still null until then.
     */
    private var mPermissionType = PermissionRecyclerAdapter.PermissionType.MANAGER
    private val mUserTextView: TextView = binding.permissionsUserText

    init {
        binding.revokeButton.setOnClickListener(this)
    }

    override fun onClick(view: View) =
        mDeviceAuthorization?.let { mListener.removeAuthorizationPressed(mPermissionType, it) } ?: Unit

    /**
     * Appends fullName, email, businessName and authorizationCode in that order, skipping empty
     * ones, and calls Utilities.addNewLineIfNotEmpty before each field after the name. If all four
     * are empty, the text is set to an empty string.
     */
    fun onBind(permissionType: PermissionRecyclerAdapter.PermissionType, deviceAuthorization: DeviceAuthorization) {
        mPermissionType = permissionType
        mDeviceAuthorization = deviceAuthorization
        val name = deviceAuthorization.fullName
        val email = deviceAuthorization.email
        val business = deviceAuthorization.businessName
        val location = deviceAuthorization.authorizationCode
        // 50 is only the starting capacity; the builder grows for longer text.
        val bindText = StringBuilder(50)
        if (name.isNotEmpty()) {
            bindText.append(name)
        }
        if (email.isNotEmpty()) {
            Utilities.addNewLineIfNotEmpty(bindText)
            bindText.append(email)
        }
        if (business.isNotEmpty()) {
            Utilities.addNewLineIfNotEmpty(bindText)
            bindText.append(business)
        }
        if (location.isNotEmpty()) {
            Utilities.addNewLineIfNotEmpty(bindText)
            bindText.append(location)
        }
        mUserTextView.text = bindText.toString()
    }

    interface OnRemovedUserPressedListener {
        fun removeAuthorizationPressed(permissionType: PermissionRecyclerAdapter.PermissionType, deviceAuthorization: DeviceAuthorization)
    }

    companion object {
        /**
         * Lets Java code call newInstance on the class without going through Companion.
         */
        @JvmStatic
        fun newInstance(parent: ViewGroup, listener: OnRemovedUserPressedListener): PermissionUserViewHolder {
            val binding = ViewHolderPermissionsUserBinding.inflate(LayoutInflater.from(parent.context), parent,false)
            return PermissionUserViewHolder(binding, listener)
        }
    }
}
