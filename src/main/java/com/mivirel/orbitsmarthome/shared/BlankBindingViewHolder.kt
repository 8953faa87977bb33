/*
 * Minimal RecyclerView holder exposing its given item view, with no binding logic.
 */
package com.mivirel.orbitsmarthome.shared

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BlankBindingViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView);
