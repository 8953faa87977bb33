/*
 * Fills one list row from a disconnected element by putting its tag, description and click
 * listener on the view with id element.
 */
package com.mivirel.orbitsmarthome.home

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R

class DisconnectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val element: View = itemView.findViewById(R.id.element)

    fun onBind(disconnectedElement: DisconnectedElement) {
        // Button is a TextView, so both casts below succeed for a button and set the same text;
        // views that are not TextViews get only the tag and listener.
        element.tag = disconnectedElement.tag

        (element as? TextView)?.text = disconnectedElement.desc

        (element as? Button)?.text = disconnectedElement.desc

        element.setOnClickListener(disconnectedElement.clickListener)
    }
}
