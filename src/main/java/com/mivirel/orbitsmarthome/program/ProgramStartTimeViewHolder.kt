/*
 * Shows one row of a program's start-time list. A null time is an add-start-time cell, and a set
 * time is printed in the default locale's short time format. A tap reports the row's current
 * adapter position to the listener.
 */
package com.mivirel.orbitsmarthome.program

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderProgramStartTimeBinding
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class ProgramStartTimeViewHolder(val binding: ViewHolderProgramStartTimeBinding, private val clickListener: OnItemClickListener) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    init { binding.root.setOnClickListener(this) }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun onBindView(time : DateTime?, position : Int) {
        if (time == null) {
            binding.programStartTimeTitle.text = itemView.context.getString(R.string.program_add_start_time)
            binding.programStartTimeAddCell.visibility = View.VISIBLE
            binding.programStartTimeDivider.visibility = View.VISIBLE
        }
        else {
            val formatter : DateTimeFormatter = DateTimeFormat.shortTime()
            binding.programStartTimeTitle.text = formatter.print(time)
            binding.programStartTimeAddCell.visibility = View.GONE
            // Rows with a set time show the divider only at position 3; add cells always show it.
            binding.programStartTimeDivider.visibility = if (position == 3) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not bound to
        // an adapter position.
        clickListener.onItemClick(bindingAdapterPosition)
    }
}
