/*
 * A plain RecyclerView view holder for a footer row, with no fields or binding logic.
 */
package com.mivirel.orbitsmarthome.calendar

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CalendarFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
