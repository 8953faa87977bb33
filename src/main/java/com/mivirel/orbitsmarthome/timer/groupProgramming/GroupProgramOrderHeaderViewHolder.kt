/*
 * Holds a header row's view and binds no data to it.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GroupProgramOrderHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
