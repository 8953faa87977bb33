/*
 * Runs one card request per fetchCards call on the main thread and publishes the outcome through
 * cardData, which holds either the parsed page or Error. The coroutine scope belongs to this view
 * model and is cancelled in onCleared, so a request still running when the view model is cleared
 * never reaches cardData.
 */
package com.mivirel.orbitsmarthome.home

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.home.ecommerce.Card
import com.mivirel.orbitsmarthome.home.ecommerce.CardService
import com.mivirel.orbitsmarthome.home.ecommerce.PostalCodesManager
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Fetches the first page of "For you" cards for the home tabs. The cards count as new when the
 * first one was published on another date than the one ForYouFragment last saved for the current
 * postal code.
 */
class HomeTabsViewModel(private val cardService: CardService) : ViewModel() {

    sealed class CardResponse {
        data class CardData(val cards: List<Card>, val totalPages: Int, val hasNewCards: Boolean) : CardResponse()
        object Error : CardResponse()
    }

    private val _cardData = MutableLiveData<CardResponse>()
    val cardData: LiveData<CardResponse>
        get() = _cardData

    /**
     * Being a member, inside this class it takes the place of the lifecycle library's
     * viewModelScope extension, and nothing but onCleared cancels it.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main)

    fun fetchCards(preferences: SharedPreferences?, deviceType: DeviceUtils2.DeviceType) {
        viewModelScope.launch {
            val postalCode = PostalCodesManager.currentPostalCode
            _cardData.value = try {
                val response = cardService.getCards(postalCode, deviceType.name)
                if (response.isSuccessful) {
                    // An empty body yields an empty list, and hasNewCards is then false.
                    val cards = response.body() ?: listOf()
                    // A header of "3" gives 3 pages; a missing or non-numeric header gives 1.
                    val totalPages = response.headers()[CardService.TOTAL_PAGES_HEADER]?.toIntOrNull() ?: 1
                    val lastDate = PostalCodesManager.getLastDate(preferences, postalCode)
                    CardResponse.CardData(cards, totalPages, cards.isNotEmpty() && cards[0].publishDate != lastDate)
                } else {
                    CardResponse.Error
                }
            } catch (e: IOException) {
                CardResponse.Error
            }
        }
    }

    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }

    class Factory(private val service: CardService) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeTabsViewModel(service) as T
    }
}
