/*
 * Groups named sub-items under one header row that can expand.
 */
package com.mivirel.orbitsmarthome.settings.testing

class Section(
    val name: String,
    vararg val subItems: SectionSubItem
) {

    var isExpanded = false

    /**
     * Adds one header row, e.g. three sub-items give 4 when expanded and 1 when collapsed.
     */
    fun size(): Int {
        var size = if(isExpanded) subItems.size else 0
        return ++size
    }
}
