/*
 * Holds one DisconnectedAdapter row: its layout resource plus an optional tag, description and
 * click listener.
 */
package com.mivirel.orbitsmarthome.home

import android.view.View

data class DisconnectedElement(
    val view: Int,
    val tag: String? = null,
    val desc: CharSequence? = null,
    val clickListener: View.OnClickListener? = null
)
