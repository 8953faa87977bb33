/*
 * Lists the Model's named meshes in a RecyclerView, one MeshGroupViewHolder row per mesh, all of a
 * single view type. The count and the items are read from the Model on each call instead of being
 * copied. Every holder reaches the listener through the one WeakReference created here.
 */
package com.mivirel.orbitsmarthome.settings.meshes

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewHolderMeshBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsFragment.OnShowSettingsOptionListener

import java.lang.ref.WeakReference

class MeshesSettingsAdapter(showSettingsOptionListener: OnShowSettingsOptionListener) :
        RecyclerView.Adapter<MeshViewHolder.MeshGroupViewHolder>() {

    /**
     * The weak reference lets the listener be collected while the adapter still exists. After
     * that, row clicks are ignored.
     */
    private val mWeakShowSettingsListener: WeakReference<OnShowSettingsOptionListener> = WeakReference(showSettingsOptionListener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeshViewHolder.MeshGroupViewHolder {
        val binding = ViewHolderMeshBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MeshViewHolder.MeshGroupViewHolder(binding, mWeakShowSettingsListener)
    }

    override fun getItemCount(): Int {
        return Model.getInstance().namedMeshes.size
    }

    override fun onBindViewHolder(holder: MeshViewHolder.MeshGroupViewHolder, position: Int) {
        // If the list shrank after getItemCount was read, the out-of-range index is caught and the
        // holder is left unbound, keeping its earlier content.
        val mesh = try {
            Model.getInstance().namedMeshes.get(position)
        } catch (exception: IndexOutOfBoundsException) {
            return
        }

        holder?.onBind(mesh)
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
