/*
 * Lists the user's meshes in settings, with a toolbar that has a help item. Each time the fragment
 * resumes it asks the Model to reload meshes, and when the request finishes it refreshes the list,
 * whether or not the request succeeded. The adapter is set in onViewCreated, which runs before
 * onResume, so it exists when that callback arrives. Like the detail screen, it needs its host to
 * implement the settings listener, which is passed to the adapter.
 */
package com.mivirel.orbitsmarthome.settings.meshes

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentMeshSettingsBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import androidx.appcompat.widget.Toolbar

class MeshSettingsFragment : OrbitFragment(R.layout.fragment_mesh_settings), Toolbar.OnMenuItemClickListener {

    private val binding by viewBinding(FragmentMeshSettingsBinding::bind)
    private lateinit var mShowSettingsOptionListener: SettingsFragment.OnShowSettingsOptionListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast on attach when the host does not implement the listener, naming the context
        // in the message.
        mShowSettingsOptionListener = context as? SettingsFragment.OnShowSettingsOptionListener
            ?: throw ClassCastException(
                "$context must implement " +
                        SettingsFragment.OnShowSettingsOptionListener::class.java.simpleName + "."
            )
    }

    override fun onResume() {
        super.onResume()
        Model.getInstance().loadMeshes(object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                // The request can finish after the fragment has left the screen; touching the
                // binding then would fail.
                if (!isFragmentActive()) {
                    return
                }
                // The success flag and error message are ignored; the list is redrawn in both
                // cases.
                binding.meshDevicesRecycler.adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.meshDevicesRecycler.layoutManager = LinearLayoutManager(activity)
        binding.meshDevicesRecycler.adapter = MeshesSettingsAdapter(mShowSettingsOptionListener)
        binding.settingsMeshesToolbar.root.apply {
            setupToolbar(this, R.string.settings_meshes)
            inflateMenu(R.menu.menu_help)
            // The fragment handles toolbar clicks itself through onMenuItemClick.
            setOnMenuItemClickListener(this@MeshSettingsFragment)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning false for any other item lets the toolbar's default handling go on.
        if (item.itemId == R.id.help_icon_item) {
            showHelp("https://support.company.example/en_us/search?q=pairing", R.id.meshes_help_frame)
            return true
        }
        return false
    }

    companion object {

        @JvmStatic
        fun newInstance(): Fragment = MeshSettingsFragment()
    }
}
