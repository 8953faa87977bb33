package com.mivirel.orbitsmarthome.program

import android.view.View

interface BasicSummaryClickListener {
    /***
     * Triggered when the user clicks on an item.
     * @param v the clicked item
     */
    fun onBasicSummaryItemClicked(v: View)
    /**
     * Called with the program name the user entered.
     */
    fun onProgramNameChange(name: String)
}
