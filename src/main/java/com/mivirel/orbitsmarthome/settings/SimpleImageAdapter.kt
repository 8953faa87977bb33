package com.mivirel.orbitsmarthome.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListAdapter

import com.mivirel.orbitsmarthome.databinding.SimpleImageTextAdapterBinding
import com.mivirel.orbitsmarthome.model.OrbitCache

/**
 * This is a simple adapter for any list view whose rows only contain an image and text.
 */
class SimpleImageAdapter(
    private val dataList: List<ImageTextAdapterData>
) : BaseAdapter(), ListAdapter {
    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): ImageTextAdapterData {
        // Position must be in 0 until getCount(). Otherwise the list access throws
        // IndexOutOfBoundsException.
        return dataList[position]
    }

    /**
     * Ids are list positions, so they shift whenever the list contents change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled convertView is reused; only its contents are filled again.
        var viewHolder = convertView

        // If convertView is nulled out, re-initialize; ie the binding is recreated
        val binding = if (viewHolder == null) getView(parent) else SimpleImageTextAdapterBinding.bind(viewHolder)

        // Fill the elements of the view, new or recycled, as below
        val data = dataList[position]
        binding.text.text = data.text
        binding.image.setImageDrawable(
            OrbitCache.Drawables.getDrawable(
                parent.context,
                data.image
            )
        )
        viewHolder = binding.root
        return viewHolder
    }

    /**
     * attachToRoot is false because the ListView attaches the row itself. Passing parent still
     * lets the row's layout params resolve.
     */
    private fun getView(parent: ViewGroup): SimpleImageTextAdapterBinding {
        return SimpleImageTextAdapterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    }
}
