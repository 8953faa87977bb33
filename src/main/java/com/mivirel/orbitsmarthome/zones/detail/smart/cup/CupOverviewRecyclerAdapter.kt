/*
 * Lists a zone's catch cups in a RecyclerView and edits the zone's volume array in place. Outside
 * edit mode each cup is a normal cell, and one extra trailing cell adds a cup. In edit mode that
 * trailing cell is dropped and every cell shows a delete control. Taps arrive from CupViewHolder
 * through onItemClick, which either rewrites zone.catchCupVolumes and notifies the insertion or
 * removal, or forwards the tap to the OnCupEditClickedListener. setIsEditing switches modes, and
 * onPicked rebinds a cup after its volume was changed elsewhere.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.cup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderCupBinding
import com.mivirel.orbitsmarthome.model.Zone

/**
 * mVolumeString is formatted with a cup's volume, and mCupTransformString with its position to
 * build each cell's transition name.
 */
class CupOverviewRecyclerAdapter(val zone: Zone?, private val mCupClickListener: OnCupEditClickedListener?, private val mVolumeString: String, private val mCupTransformString: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    CupViewHolder.OnItemClickListener {
    private var mIsEditing = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The add cell has no stored volume, so it is drawn as an empty cup.
            NEW_CUP_TYPE -> (holder as CupViewHolder).onBindViewHolder(0f, mVolumeString, String.format(mCupTransformString, position), NEW_CUP_TYPE)
            CUP_TYPE -> if (zone != null) {
                (holder as CupViewHolder).onBindViewHolder(
                    zone.catchCupVolumes!![position].toFloat(),
                    mVolumeString,
                    String.format(mCupTransformString, position),
                    CUP_TYPE
                )
            }
            DELETE_CUP_TYPE -> if (zone != null) {
                (holder as CupViewHolder).onBindViewHolder(
                    zone.catchCupVolumes!![position].toFloat(),
                    mVolumeString,
                    String.format(mCupTransformString, position),
                    DELETE_CUP_TYPE
                )
            }
        }
    }

    /**
     * With 3 cups and editing off the count is 4, so positions 0 to 2 are cups and 3 is the add
     * cell; with editing on, all 3 are delete cells.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            mIsEditing -> DELETE_CUP_TYPE
            position >= itemCount - 1 -> NEW_CUP_TYPE
            else -> CUP_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewHolderCupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CupViewHolder(binding, this)
    }

    override fun getItemCount(): Int = if(zone == null) {
        0
    } else {
        // E.g. 3 cups give 4 items normally and 3 while editing; a zone with no cups yet has no volumes.
        (zone.catchCupVolumes?.size ?: 0) + if(mIsEditing) 0 else 1
    }

    override fun onItemClick(position: Int, cup: View?) {
        // Rejects -1, which the holder reports when it has no adapter position, and positions past
        // the end.
        if (position < 0 || position > itemCount) {
            return
        }

        if (mIsEditing || position >= itemCount - 1) {
            if (!mIsEditing && position == itemCount - 1) {
                //Append a new cup with zero volume.
                val oldCupVolumes = zone?.catchCupVolumes ?: IntArray(0)
                val newCupVolume = intArrayOf(0)
                val newCupVolumes = IntArray(oldCupVolumes.size + 1)
                System.arraycopy(oldCupVolumes, 0, newCupVolumes, 0, oldCupVolumes.size)
                System.arraycopy(newCupVolume, 0, newCupVolumes, oldCupVolumes.size, newCupVolume.size)

                zone?.catchCupVolumes = newCupVolumes
                notifyItemInserted(position)
            } else if (mIsEditing && position < itemCount) {
                when {
                    // Any tap other than on the delete control opens that cup, just as in normal
                    // mode.
                    cup == null || cup.id != R.id.cup_overview_holder_delete_cell_view -> {
                        if (mCupClickListener != null) {
                            mCupClickListener.onCupClicked(position, cup)
                        }
                    }
                    else -> {
                        //Delete item
                        val oldCupVolumes = zone?.catchCupVolumes ?: IntArray(0)
                        // Removes the tapped entry, e.g. [4, 7, 9] at position 1 splits into [4]
                        // and [9], which are joined into [4, 9].
                        val newCupVolumes: IntArray = if (oldCupVolumes.size == 1) {
                            intArrayOf()
                        } else when (position) {
                            0 -> {
                                oldCupVolumes.copyOfRange(1, oldCupVolumes.size)
                            }
                            oldCupVolumes.size - 1 -> {
                                oldCupVolumes.copyOfRange(0, oldCupVolumes.size - 1)
                            }
                            else -> {
                                val _newCupVolumes = IntArray(oldCupVolumes.size - 1)
                                val b1 = oldCupVolumes.copyOfRange(0, position)
                                val b2 = oldCupVolumes.copyOfRange(position + 1, oldCupVolumes.size)
                                System.arraycopy(b1, 0, _newCupVolumes, 0, b1.size)
                                System.arraycopy(b2, 0, _newCupVolumes, b1.size, b2.size)
                                _newCupVolumes
                            }
                        }

                        zone?.catchCupVolumes = newCupVolumes
                        notifyItemRemoved(position)
                    }
                }
            }
        } else {
            if (mCupClickListener != null) {
                mCupClickListener.onCupClicked(position, cup)
            }
        }
    }

    fun setIsEditing(editing: Boolean) {
        mIsEditing = editing
        // A full refresh is needed because both the item count and every cell's view type change
        // with the mode.
        notifyDataSetChanged()
    }

    /**
     * Only rebinds from zone.catchCupVolumes, so the new volume must be written into that array
     * before this is called.
     */
    fun onPicked(position: Int) {
        notifyItemChanged(position)
    }

    interface OnCupEditClickedListener {
        fun onCupClicked(position: Int, v: View?)
    }

    companion object {
        const val NEW_CUP_TYPE = 0
        const val CUP_TYPE = 1
        const val DELETE_CUP_TYPE = 2
    }
}
