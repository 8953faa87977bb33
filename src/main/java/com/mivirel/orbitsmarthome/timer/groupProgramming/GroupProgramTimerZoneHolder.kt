/*
 * Holds a zone row's view, exposed as containerView through LayoutContainer for synthetic view
 * lookups.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class GroupProgramTimerZoneHolder(
        override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer
