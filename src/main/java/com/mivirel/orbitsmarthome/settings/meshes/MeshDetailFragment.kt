/*
 * Shows one mesh's name and its bridge and member devices, taking the mesh ID from the arguments
 * set by newInstance. onAttach stores the host as the settings listener, and onViewCreated later
 * hands it to MeshDetailAdapter, so attach must come first. With no ID, the toolbar, name and list
 * are left unset. A context menu of bridge options is inflated while the host activity is active.
 */
package com.mivirel.orbitsmarthome.settings.meshes

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ContextMenu
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentMeshDetailBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class MeshDetailFragment : OrbitFragment(R.layout.fragment_mesh_detail) {

    private val binding by viewBinding(FragmentMeshDetailBinding::bind)
    private lateinit var mOnShowSettingsOptionListener: SettingsFragment.OnShowSettingsOptionListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener fails here with a clearer message
            // instead of later at first use.
            mOnShowSettingsOptionListener = context as SettingsFragment.OnShowSettingsOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.packageName + " must implement SettingsFragment.OnShowSettingsOptionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local copy lets the null check smart-cast, as the property is read again from the
        // arguments on every access.
        val meshId = meshId
        if (meshId != null) {
            setupToolbar(binding.backToolbar.root, R.string.settings_mesh_detail)
            val mesh = Model.getInstance().getMeshById(meshId)
            // An unknown mesh leaves the name unchanged, but the adapter is still built and then
            // shows only its fixed rows.
            if (mesh != null) {
                binding.meshName.text = mesh.name
            }
            binding.meshDetailRecycler.layoutManager = LinearLayoutManager(activity)
            binding.meshDetailRecycler.adapter = MeshDetailAdapter(meshId, mOnShowSettingsOptionListener)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val activity: Activity? = activity
        // Inflates nothing when the fragment is no longer active or has no activity.
        if (isFragmentActive(activity) && activity != null) {
            val inflater = activity.menuInflater
            inflater?.inflate(R.menu.menu_mesh_bridge_more, menu)
        }
    }

    private val meshId: String?
        get() = arguments?.getString(MESH_ID_KEY, null)

    companion object {
        private const val MESH_ID_KEY = "mesh_device_id"
        @JvmStatic
        fun newInstance(deviceId: String?): MeshDetailFragment {
            val meshDetailFragment = MeshDetailFragment()
            val args = Bundle()
            // A null ID is stored as is, which later makes onViewCreated skip all setup.
            args.putString(MESH_ID_KEY, deviceId)
            meshDetailFragment.arguments = args
            return meshDetailFragment
        }
    }
}
