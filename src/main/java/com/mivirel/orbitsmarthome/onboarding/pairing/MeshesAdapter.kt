/*
 * Backs a RecyclerView that lists meshes to choose from, followed by one blank spacer row. The row
 * type depends only on position: every index before the last is a mesh holder and the last is the
 * spacer. The current selection is an index held here and passed to each holder when it binds, and
 * setSelectedItem refreshes only the rows whose highlight changes.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.HolderChooseMeshBinding
import com.mivirel.orbitsmarthome.model.Mesh
import com.mivirel.orbitsmarthome.shared.BlankViewHolder

class MeshesAdapter(
    private var mMeshes: List<Mesh>,
    private val mOnMeshSelectedListener: ChooseMeshViewHolder.OnMeshSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the selected mesh, or -1 for none. setMeshes leaves it unchanged when it swaps the
     * list.
     */
    private var mSelectedItem: Int = -1

    companion object {
        private const val BLANK_SPACE_TYPE = 1
        private const val HOLDER_TYPE = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HOLDER_TYPE -> {
                val binding = HolderChooseMeshBinding.inflate(inflater, parent, false)
                ChooseMeshViewHolder(binding, mOnMeshSelectedListener)
            }

            BLANK_SPACE_TYPE -> {
                val view = inflater.inflate(R.layout.fab_invisible, parent, false)
                BlankViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.fab_invisible, parent, false)
                BlankViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == HOLDER_TYPE) {
            val chooseMeshHolder = holder as ChooseMeshViewHolder
            chooseMeshHolder.onBindView(if (mMeshes.size == position) null else mMeshes[position], mSelectedItem)
        }
    }

    /**
     * The extra row is the spacer. For example, with 3 meshes there are 4 rows, and index 3 is
     * blank.
     */
    override fun getItemCount() = mMeshes.size + 1

    override fun getItemViewType(index: Int) =
        if (index != itemCount - 1)
            HOLDER_TYPE
        else
            BLANK_SPACE_TYPE

    fun setMeshes(meshes: List<Mesh>) {
        mMeshes = meshes
        notifyDataSetChanged()
    }

    fun setSelectedItem(selectedItem: Int) {
        val previousItem = mSelectedItem
        // Selecting the same index again does nothing. Moving from 1 to 2 redraws only rows 1 and
        // 2, and passing -1 clears the highlight by redrawing just the old row.
        if (selectedItem == previousItem) {
            return
        }
        mSelectedItem = selectedItem

        if (previousItem >= 0) {
            notifyItemChanged(previousItem)
        }

        if (mSelectedItem >= 0) {
            notifyItemChanged(mSelectedItem)
        }
    }
}
