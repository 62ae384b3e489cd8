/*
 * Holds one bid's state. Init immediately fetches the bid through repository.getBids(bidId).
 * Success goes to bidInfo and failure to the errorMessage inherited from BaseViewModel. The
 * factory exists because the constructor needs bidId and the repository, which the default factory
 * cannot supply.
 */
package com.bribevan.features.voyage_offer.offer_viewer

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.OfferRepository
import com.bribevan.data.network.models.responses.bids.BidsResponse

class VoyageOfferViewerViewModel(application: Application,
                                 val bidId: String,
                                 private val repository: OfferRepository) : BaseViewModel(application) {

    class ViewModelFactory(private val application: Application,
                           private val bidId: String,
                           private val repository: OfferRepository) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * Always returns this view model, whichever modelClass is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VoyageOfferViewerViewModel(application, bidId, repository) as T
        }
    }

    val bidInfo = MutableLiveData<BidsResponse>()

    /**
     * Because the download starts on creation, the activity never calls downloadBidInfo for the
     * first load.
     */
    init {
        downloadBidInfo()
    }

    fun downloadBidInfo() {
        viewModelScopeWithProgress {
            // Each Resource case is handled: Success sets bidInfo.value directly, while Failure
            // uses postValue on errorMessage.
            when (val response = repository.getBids(bidId)) {
                is Resource.Success -> bidInfo.value = response.value
                is Resource.Failure -> errorMessage.postValue(response.exception)
            }
        }
    }

}
