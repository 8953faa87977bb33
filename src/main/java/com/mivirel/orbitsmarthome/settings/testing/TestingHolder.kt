/*
 * Row view holder that shows one message, optionally indented, and reports taps on the whole row
 * to a listener as the row's adapter position.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R

class TestingHolder(itemView: View, private val mOnAdapterPositionClickedListener: TestingFragment.OnAdapterPositionClickedListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val mTextView: TextView = itemView.findViewById(R.id.message)

    init {
        itemView.setOnClickListener(this)
    }


    fun onBind(shouldIndent: Boolean, message: String) {
        mTextView.text = (if (shouldIndent) "    " else "") + message
    }


    override fun onClick(v: View) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row is tapped while an
        // adapter update is still pending.
        mOnAdapterPositionClickedListener.onAdapterPositionClicked(adapterPosition)
    }
}
