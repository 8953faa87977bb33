/*
 * Paging state starting at page 1, 25 per page, with an abstract next-page callback.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

abstract class Pagination {
    var isLoading = false
    var cardCount = 0
    var page = 1
    var perPage = 25
    abstract fun onPageSplit(nextPage: Int)
}
