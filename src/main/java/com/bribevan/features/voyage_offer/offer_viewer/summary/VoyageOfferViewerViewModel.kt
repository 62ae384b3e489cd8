/*
 * Shows a summary of a received offer and lets the user fix or reject it. On creation it gathers
 * the term and time-unit codes from the demurrage and detention options of both the original and
 * the changed request. It then looks up their display names in the local database on the IO
 * dispatcher, stores them in two maps and signals completion through labelsLoaded. The fixOffer
 * and rejectOffer calls send the offer id to OfferRepository. A success response goes to
 * actionResult and a failure goes to the inherited errorMessage.
 */
package com.bribevan.features.voyage_offer.offer_viewer.summary

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.OfferRepository
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.bids.BidsResponse
import com.bribevan.data.network.models.responses.bids.OptsResponse
import kotlinx.coroutines.Dispatchers

class VoyageOfferViewerViewModel(
        application: Application,
        val bidsResponse: BidsResponse,
        private val repository: OfferRepository,
        private val appDatabase: AppDatabase
) : BaseViewModel(application) {

    /**
     * Posted true only after both label maps are assigned, so observers should read termLabels and
     * timeUnitLabels after it fires.
     */
    val labelsLoaded: MutableLiveData<Boolean> = MutableLiveData()
    val actionResult: MutableLiveData<MessageResponse> = MutableLiveData()

    /**
     * Both maps stay null until the init lookup finishes; if the DAO returns two rows with one
     * code, toMap keeps the later name.
     */
    var termLabels: Map<String, String>? = null
    var timeUnitLabels: Map<String, String>? = null

    init {
        // Resolves display labels for the option codes used by the offer
        viewModelScopeWithProgress(Dispatchers.IO) {
            // Sets merge codes repeated across requests; for example, the same terms code on the
            // original and changed demurrage options yields one lookup key.
            val terms = HashSet<String>(4)
            val timeUnits = HashSet<String>(4)

            collectOptionsFrom(bidsResponse, terms, timeUnits)

            termLabels = appDatabase.itemListDao.getByKeys(terms.toList())
                    .map { it.termCode to it.termName }.toMap()
            timeUnitLabels = appDatabase.orderListDao.getByKeys(timeUnits.toList())
                    .map { it.timeUnitCode to it.timeUnitName }.toMap()

            labelsLoaded.postValue(true)
        }
    }

    /**
     * Fills both sets from the up to four option blocks; a null block or a null field adds
     * nothing.
     */
    private fun collectOptionsFrom(response: BidsResponse, terms: MutableSet<String>,
                                   timeUnits: MutableSet<String>) {
        fun addOptionValues(response: OptsResponse?) {
            response?.terms?.let { terms.add(it) }
            response?.timeUnit?.let { timeUnits.add(it) }
        }

        addOptionValues(response.trading.originalRequest.demurrageOpts)
        addOptionValues(response.trading.originalRequest.detentionOpts)
        addOptionValues(response.trading.changedRequest.demurrageOpts)
        addOptionValues(response.trading.changedRequest.detentionOpts)
    }

    fun fixOffer() {
        viewModelScopeWithProgress {
            // The local val shadows the property of the same name, so the qualified this@
            // reference is needed to set the LiveData.
            when (val actionResult = repository.fixOffer(bidsResponse.id)) {
                is Resource.Success -> this@VoyageOfferViewerViewModel.actionResult.value = actionResult.value
                is Resource.Failure -> errorMessage.postValue(actionResult.exception)
            }
        }
    }

    fun rejectOffer() {
        viewModelScopeWithProgress {
            when (val actionResult = repository.rejectOffer(bidsResponse.id)) {
                is Resource.Success -> this@VoyageOfferViewerViewModel.actionResult.value = actionResult.value
                is Resource.Failure -> errorMessage.postValue(actionResult.exception)
            }
        }
    }

    /**
     * Returns this view model whatever modelClass is requested, which is why the unchecked cast is
     * suppressed.
     */
    class OfferViewerViewModelFactory(private val application: Application,
                                      private val bidsResponse: BidsResponse,
                                      private val repository: OfferRepository,
                                      private val appDatabase: AppDatabase)
        : ViewModelProvider.AndroidViewModelFactory(application) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VoyageOfferViewerViewModel(application, bidsResponse, repository, appDatabase) as T
        }
    }
}
