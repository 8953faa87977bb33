package com.mivirel.orbitsmarthome.shared.orbitExtensions

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * The context of the holder's item view.
 */
val RecyclerView.ViewHolder.context: Context
    @JvmName("itemContext")
    get() = itemView.context

/**
 * The context of the holder's item view.
 */
fun RecyclerView.ViewHolder.getContext(): Context = itemView.context
