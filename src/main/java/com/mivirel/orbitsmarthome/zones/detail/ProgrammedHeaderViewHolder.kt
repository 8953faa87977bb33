/*
 * Wraps a header row view for a RecyclerView, adding no behaviour.
 */
package com.mivirel.orbitsmarthome.zones.detail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ProgrammedHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
