/*
 * Supplies rows for a plain list from a list of text items, each row showing its text and, when
 * present, a second line. getView reuses the view it is passed or inflates a new one through the
 * private overload, then binds and fills it. Item ids are list positions.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListAdapter
import com.mivirel.orbitsmarthome.databinding.SimpleTextAdapterBinding

class SimpleStringAdapter(private val dataList: List<SimpleStringAdapterData>) : BaseAdapter(),
    ListAdapter {
    /**
     * Holds the binding of the row filled most recently; each getView call reassigns it.
     */
    lateinit var binding: SimpleTextAdapterBinding

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = getView(parent)
        }
        // A recycled view is filled through its own binding, not the last inflated one.
        binding = SimpleTextAdapterBinding.bind(view)
        val data = dataList[position]
        binding.text.text = data.text
        // An empty subText hides the second line instead of leaving a blank gap.
        if (data.subText.isNotEmpty()) {
            binding.subText.text = data.subText
            binding.subText.visibility = View.VISIBLE
        } else {
            binding.subText.visibility = View.GONE
        }
        return view
    }

    private fun getView(parent: ViewGroup): View {
        binding = SimpleTextAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return binding.root
    }

    override fun getItem(position: Int): Any = dataList[position]

    /**
     * The id is the position, not the item's own id field.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = dataList.size
}
