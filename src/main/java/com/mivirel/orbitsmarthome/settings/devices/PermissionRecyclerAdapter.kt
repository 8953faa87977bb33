/*
 * Feeds a RecyclerView of device permissions laid out as four sections: a managers header, the
 * manager rows, a guests header and the guest rows. PositionHelper turns each flat position into a
 * section and item from numberOfSections and numberOfItemsInSection, and getItemViewType,
 * onBindViewHolder and removeUser all go through it. The holders report button presses back to the
 * adapter, which forwards them to a weakly held PermissionListener. The lists change only through
 * removeUser and setUsers.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.model.DeviceAuthorization
import com.mivirel.orbitsmarthome.shared.BlankViewHolder
import com.mivirel.orbitsmarthome.shared.PositionHelper

import java.lang.ref.WeakReference

class PermissionRecyclerAdapter(listener: PermissionListener, managers: List<DeviceAuthorization>, guests: List<DeviceAuthorization>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        PermissionHeaderViewHolder.OnAddUserPressedListener,
        PermissionUserViewHolder.OnRemovedUserPressedListener,
        PositionHelper.PositionDataSource {

    enum class PermissionType {
        MANAGER, GUEST
    }

    /**
     * Copies of the given lists, so removals here never change the caller's lists.
     */
    private var mManagers: MutableList<DeviceAuthorization> = ArrayList(managers)
    private var mGuests: MutableList<DeviceAuthorization> = ArrayList(guests)
    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, presses
     * are dropped.
     */
    private val mListener: WeakReference<PermissionListener> = WeakReference(listener)
    private var permissionType: PermissionType = PermissionType.GUEST

    /**
     * While permissionType is GUEST, the default, no sections are reported, so no rows show until
     * setPermissionType(MANAGER) is called.
     */
    override fun numberOfSections(source: PositionHelper.PositionDataSource): Int {
        return when (permissionType) {
            PermissionType.MANAGER -> 4
            PermissionType.GUEST -> 0
        }
    }

    /**
     * Sections 0 and 2 hold one header each; for example 2 managers and 3 guests give 1+2+1+3 = 7
     * items.
     */
    override fun numberOfItemsInSection(source: PositionHelper.PositionDataSource, section: Int): Int {
        return when (section) {
            0 -> 1
            1 -> mManagers.size
            2 -> 1
            3 -> mGuests.size
            else -> 0
        }
    }

    /**
     * This changes the section count, so the whole list is reset rather than single rows.
     */
    fun setPermissionType(permissionType: PermissionType) {
        this.permissionType = permissionType
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val offset = PositionHelper.getSectionAndItem(this, position)
        //Manager or guest header
        return if (offset.section == 0 || offset.section == 2) HEADER_VIEW_TYPE else PERMISSION_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER_VIEW_TYPE -> PermissionHeaderViewHolder.newInstance(parent, this)
            PERMISSION_VIEW_TYPE -> PermissionUserViewHolder.newInstance(parent, this)
            else -> BlankViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val offset = PositionHelper.getSectionAndItem(this, position)
        val viewType = getItemViewType(position)

        when (viewType) {
            HEADER_VIEW_TYPE -> {
                // The casts hold because onCreateViewHolder builds a header holder for
                // HEADER_VIEW_TYPE and a user holder for PERMISSION_VIEW_TYPE, the same types
                // getItemViewType gives here.
                val headerViewHolder: PermissionHeaderViewHolder = holder as PermissionHeaderViewHolder
                val permissionType = if (offset.section == 0) PermissionType.MANAGER else PermissionType.GUEST
                headerViewHolder.onBind(permissionType)
            }
            PERMISSION_VIEW_TYPE -> {
                val userViewHolder: PermissionUserViewHolder = holder as PermissionUserViewHolder
                val permissionType: PermissionType = if (offset.section == 1) PermissionType.MANAGER else PermissionType.GUEST
                // offset.item indexes straight into that section's list, since each row section's
                // size is that list's size.
                val authorization = when (permissionType) {
                    PermissionType.MANAGER -> mManagers[offset.item]
                    PermissionType.GUEST -> mGuests[offset.item]
                }
                userViewHolder.onBind(permissionType, authorization)
            }
        }
    }

    override fun getItemCount(): Int {
        return PositionHelper.getTotalCount(this)
    }

    override fun addUserPressed(permissionType: PermissionType) {
        mListener.get()?.requestedGrantUserAccess(permissionType) ?: return
    }

    /**
     * Only forwards the request; the row stays until the listener's side calls removeUser.
     */
    override fun removeAuthorizationPressed(permissionType: PermissionType, deviceAuthorization: DeviceAuthorization) {
        mListener.get()?.let {
            it.requestedRevokeUserAccess(permissionType, deviceAuthorization)
        }
    }

    /**
     * Matches by id rather than by object, and returns false for a null auth or an id not in the
     * list. The position is taken before removeAt so it still points at the row. For instance,
     * removing the second manager looks up section 1 item 1 and then notifies that single
     * position.
     */
    fun removeUser(permissionType: PermissionType, deletedAuth: DeviceAuthorization?): Boolean {
        val section = if (permissionType == PermissionType.MANAGER) 1 else 3
        val userList = if (permissionType == PermissionType.MANAGER) mManagers else mGuests
        if (deletedAuth == null) return false
        val deletedId = deletedAuth.id
        val authIndex = userList.indexOfFirst { it.id == deletedId }
        return if (authIndex >= 0) {
            val position = PositionHelper.getPosition(this, section, authIndex)
            userList.removeAt(authIndex)
            notifyItemRemoved(position)
            true
        } else {
            false
        }
    }

    fun setUsers(managers: List<DeviceAuthorization>, guests: List<DeviceAuthorization>) {
        mManagers = managers.toMutableList()
        mGuests = guests.toMutableList()
        notifyDataSetChanged()
    }

    interface PermissionListener {
        fun requestedGrantUserAccess(permissionType: PermissionType)
        fun requestedRevokeUserAccess(permissionType: PermissionType, deviceAuthorization: DeviceAuthorization)
    }

    companion object {
        private const val HEADER_VIEW_TYPE = 0
        private const val PERMISSION_VIEW_TYPE = 1
    }
}
