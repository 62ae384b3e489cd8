/*
 * Holds the offer viewer's state. It fetches the offer for bidId from TimeCharterOfferRepository
 * as soon as it is built, exposes the result through offer and routes failures to the inherited
 * errorMessage. The nested factory lets a ViewModelProvider build it with these constructor
 * arguments.
 */
package com.bribevan.features.time_charters.offer_viewer

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.TimeCharterOfferRepository
import com.bribevan.data.network.models.tc_offer.OfferResponse

class TimeCharterOfferViewerViewModel(
    application: Application,
    val bidId: String,
    private val repository: TimeCharterOfferRepository
) : BaseViewModel(application) {

    val offer = MutableLiveData<OfferResponse>()

    init {
        downloadBidInfo()
    }

    /**
     * On success the offer is written with setValue, so the block must resume on the main thread;
     * failures use postValue.
     */
    fun downloadBidInfo() {
        viewModelScopeWithProgress {
            when (val resource = repository.getOfferInfo(bidId)) {
                is Resource.Success -> offer.value = resource.value
                is Resource.Failure -> errorMessage.postValue(resource.exception)
            }
        }
    }

    class ViewModelFactory(
        private val application: Application,
        private val bidId: String,
        private val repository: TimeCharterOfferRepository
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * Ignores modelClass and always builds TimeCharterOfferViewerViewModel; the unchecked cast
         * relies on callers asking for that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TimeCharterOfferViewerViewModel(application, bidId, repository) as T
        }
    }
}
