/*
 * Performs two actions on one offer that is already loaded: fixing it and rejecting it. Each sends
 * the offer's id to TimeCharterOfferRepository inside BaseViewModel's viewModelScopeWithProgress.
 * A successful MessageResponse goes to message, and failures are posted to errorMessage, so one
 * pair of observers covers both actions. The factory passes the offer and repository into the
 * constructor.
 */
package com.bribevan.features.time_charters.offer_viewer.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.TimeCharterOfferRepository
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.tc_offer.OfferResponse

class TimeCharterOfferViewerMainViewModel(
    application: Application,
    private val offerResponse: OfferResponse,
    private val repository: TimeCharterOfferRepository
) : BaseViewModel(application) {

    /**
     * Shared by fixOffer and rejectOffer, so its value alone does not say which action produced
     * it.
     */
    val message = MutableLiveData<MessageResponse>()

    fun fixOffer() {
        viewModelScopeWithProgress {
            when (val resource = repository.fixOffer(offerResponse.id)) {
                is Resource.Success -> message.value = resource.value
                is Resource.Failure -> errorMessage.postValue(resource.exception)
            }
        }
    }

    fun rejectOffer() {
        viewModelScopeWithProgress {
            when (val resource = repository.rejectOffer(offerResponse.id)) {
                is Resource.Success -> message.value = resource.value
                is Resource.Failure -> errorMessage.postValue(resource.exception)
            }
        }
    }

    class MainViewModelFactory(
        private val application: Application,
        private val offerResponse: OfferResponse,
        private val repository: TimeCharterOfferRepository
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * Like the viewer factory, ignores modelClass and always returns this view model behind an
         * unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TimeCharterOfferViewerMainViewModel(
                application,
                offerResponse,
                repository
            ) as T
        }
    }
}
