/*
 * Holds the reorder header row, which SmartWateringOrderAdapter inflates and never binds.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class SmartWateringReorderHeaderHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer
