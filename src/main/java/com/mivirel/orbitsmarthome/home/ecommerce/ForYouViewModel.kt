/*
 * Keeps a paged list of cards fetched from CardService for the current postal code and device
 * type, and publishes it through LiveData. setCards seeds the first page, retry refetches page one
 * and replaces the list, and loadMoreCards appends the next page. CardData.isFreshData is true
 * when the whole list is sent and false when only a new page is. All three share cardList,
 * lastPage and thereAreMoreItems, and loadMoreCards does nothing until setCards or a successful
 * retry sets thereAreMoreItems.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ForYouViewModel(private val cardService: CardService) : ViewModel() {

    private val _cardsObservable = MutableLiveData<CardData>()
    private val _loadingStateObservable = MutableLiveData<Boolean>()

    private val viewModelScope = CoroutineScope(Dispatchers.Main)
    private var isLoading = false
    private var thereAreMoreItems = false
    private var lastPage = 1
    private val cardList = mutableListOf<Card>()

    fun loadMoreCards() {
        viewModelScope.launch {
            val postalCode = PostalCodesManager.currentPostalCode
            val deviceType = Model.getInstance().activeTimer?.newDeviceType ?: DeviceUtils2.DeviceType.NONE
            val page = lastPage + 1

            // The isLoading guard makes a call that arrives while a page request is in flight
            // return without fetching.
            if (thereAreMoreItems && !isLoading) {
                isLoading = true
                _loadingStateObservable.postValue(true)
                val response = cardService.getCards(postalCode, deviceType.name, page = page)
                val totalPages = response.headers()["X-WP-TotalPages"]
                if (response.isSuccessful) {
                    val cards = response.body() ?: listOf()
                    cardList.addAll(cards)
                    _cardsObservable.value = CardData(cards, false)
                    lastPage += 1
                    // Example: after page 2 loads with an X-WP-TotalPages header of 3, 2 < 3 keeps
                    // paging on; without the header, paging stops.
                    thereAreMoreItems = totalPages?.let {
                        lastPage < it.toInt()
                    } ?: false
                }
                _loadingStateObservable.postValue(false)
                isLoading = false
            }
        }
    }

    fun retry() {
        viewModelScope.launch {
            val postalCode = PostalCodesManager.currentPostalCode
            val deviceType = Model.getInstance().activeTimer?.newDeviceType ?: DeviceUtils2.DeviceType.NONE
            val response = cardService.getCards(postalCode, deviceType.name)
            if (response.isSuccessful) {
                val totalPages = response.headers()["X-WP-TotalPages"]
                // A total of 1, or no header at all, means there are no further pages.
                thereAreMoreItems = totalPages?.toInt()?.let { it > 1 } ?: false
                lastPage = 1
                cardList.clear()
                cardList.addAll(response.body() ?: listOf())
                _cardsObservable.value = CardData(cardList, true)
            } else {
                // On failure, the cards already held are sent again unchanged.
                _cardsObservable.value = CardData(cardList, true)
            }
        }
    }

    fun getCardsObservable(): LiveData<CardData> = _cardsObservable

    fun getLoadingStateObservable(): LiveData<Boolean> = _loadingStateObservable

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    fun setCards(cards: List<Card>, totalPages: Int) {
        // Only fill the list when it is still empty; otherwise republish the cards already held
        if (cardList.isEmpty()) {
            cardList.addAll(cards)
            thereAreMoreItems = cardList.size.let {
                // Example: 10 cards and 3 total pages give 30 > 10 and 10 >= 10, so more pages
                // exist; fewer than 10 cards always stops paging.
                totalPages * 10 > it && it >= 10
            }
        }
        _cardsObservable.value = CardData(cardList, true)
    }

    data class CardData(val cards: List<Card>, val isFreshData: Boolean)

    class Factory(private val service: CardService) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ForYouViewModel(service) as T
    }
}
