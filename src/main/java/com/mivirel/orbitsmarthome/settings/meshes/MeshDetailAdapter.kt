/*
 * Builds the list for one mesh's detail screen: a bridge header, the bridge row, a members header,
 * then one row per other device in the mesh. The constructor reads the mesh from the Model
 * singleton once and keeps a snapshot of member IDs without the bridge, so later changes to the
 * mesh do not show until a new adapter is made. getItemViewType chooses the row type from the
 * position alone, and onBindViewHolder uses the same fixed offset of three to find each member's
 * ID. Only member rows get the settings listener.
 */
package com.mivirel.orbitsmarthome.settings.meshes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderMeshBridgeBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderMeshDeviceBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderMeshHeaderBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsFragment

class MeshDetailAdapter(meshId: String?, private val mOnShowSettingsOptionListener: SettingsFragment.OnShowSettingsOptionListener) : RecyclerView.Adapter<MeshViewHolder>() {
    private val mMeshDeviceIds = ArrayList<String>()
    /**
     * Stays null when the mesh is not found or has no bridge; the bridge row is still shown and
     * bound with null.
     */
    private val mBridgeId: String?

    init {
        val mesh = Model.getInstance().getMeshById(meshId)
        mBridgeId = mesh?.bridgeDeviceId
        // An unknown mesh gives zero members, so the list still has its three fixed rows.
        val numMemberDevices = mesh?.deviceCount ?: 0
        for (deviceIndex in 0 until numMemberDevices) {
            val deviceId = mesh?.getDeviceId(deviceIndex)
            // Drops the bridge, compared without case, so it appears only in its own row, and
            // skips null IDs. A mesh of four devices including the bridge yields three members.
            if (!deviceId.equals(mBridgeId, ignoreCase = true) && deviceId != null) {
                mMeshDeviceIds.add(deviceId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeshViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER_TYPE -> MeshViewHolder.MeshDetailHeaderViewHolder(ViewHolderMeshHeaderBinding.inflate(layoutInflater, parent, false))
            MEMBER_TYPE -> MeshViewHolder.MeshMemberViewHolder(ViewHolderMeshDeviceBinding.inflate(layoutInflater, parent, false), mOnShowSettingsOptionListener)
            BRIDGE_TYPE -> MeshViewHolder.MeshBridgeViewHolder(ViewHolderMeshBridgeBinding.inflate(layoutInflater, parent, false))
            else -> MeshViewHolder.MeshBridgeViewHolder(ViewHolderMeshBridgeBinding.inflate(layoutInflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: MeshViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Both headers share one holder type, and the position picks the title: 0 is the
            // bridge header, 2 the members header.
            HEADER_TYPE -> (holder as MeshViewHolder.MeshDetailHeaderViewHolder).onBind(if (position == 0) R.string.mesh_header_bridge else R.string.mesh_header_members)
            // Members start after the three fixed rows, so position 3 reads index 0 and position 5
            // reads index 2.
            MEMBER_TYPE -> (holder as MeshViewHolder.MeshMemberViewHolder).onBind(mMeshDeviceIds[position - 3])
            BRIDGE_TYPE -> (holder as MeshViewHolder.MeshBridgeViewHolder).onBind(mBridgeId)
        }
    }

    /**
     * Three fixed rows plus one per member, so two members give five rows.
     */
    override fun getItemCount() = mMeshDeviceIds.size + 3

    // Rows: bridge header, bridge, members header, then one row per member device
    override fun getItemViewType(position: Int) =
        when (position) {
            0, 2 -> HEADER_TYPE
            1 -> BRIDGE_TYPE
            else -> MEMBER_TYPE
        }

    companion object {
        private const val HEADER_TYPE = 0
        private const val MEMBER_TYPE = 1
        private const val BRIDGE_TYPE = 2
    }
}
