package com.mivirel.orbitsmarthome.shared

/**
 * Maps between positions in a flat list and (section, item) pairs of a sectioned data source. For
 * sections of 1, 2 and 3 items, position 3 is section 2, item 0.
 */
object PositionHelper {

    interface PositionDataSource {
        fun numberOfSections(source: PositionDataSource): Int
        fun numberOfItemsInSection(source: PositionDataSource, section: Int): Int
    }

    data class Offset(val section: Int, val item: Int)

    @JvmStatic
    fun getTotalCount(source: PositionDataSource): Int {
        var total = 0
        for (section in 0 until source.numberOfSections(source)) {
            total += source.numberOfItemsInSection(source, section)
        }
        return total
    }

    /**
     * A position outside the list gives section -1 and item -1.
     */
    @JvmStatic
    fun getSectionAndItem(source: PositionDataSource, position: Int): Offset {
        var first = 0
        for (section in 0 until source.numberOfSections(source)) {
            val count = source.numberOfItemsInSection(source, section)
            if (position >= first && position < first + count) {
                return Offset(section, position - first)
            }
            first += count
        }
        return Offset(-1, -1)
    }

    @JvmStatic
    fun getPosition(source: PositionDataSource, section: Int, item: Int): Int {
        var position = item
        for (previous in 0 until section) {
            position += source.numberOfItemsInSection(source, previous)
        }
        return position
    }
}
