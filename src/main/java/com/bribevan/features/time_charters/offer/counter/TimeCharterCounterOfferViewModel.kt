/*
 * Holds the state for the time-charter counteroffer screen. On construction it takes the bids from
 * the given offer and picks the original request, or the changed one if there is none. It passes
 * that request's default terms, together with those of a clone of the changed request, to
 * TermsDiffFormatter to get term indexes. Those indexes drive the database query observed as
 * terms, while vessels observes alertDao.observeAll. sendCounteroffer posts through the repository
 * and reports the server message in counterofferResult or the failure in errorMessage.
 */
package com.bribevan.features.time_charters.offer.counter

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.TimeContract
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.tc_offer.OfferResponse
import com.bribevan.data.network.models.tc_offer.TimeCharterCounteroffer
import app.base.BaseViewModel
import app.common.AppLogger
import app.data.Resource
import app.repository.TimeCharterOfferRepository
import app.util.TermsDiffFormatter

class TimeCharterCounterOfferViewModel(
    application: Application,
    offerResponse: OfferResponse,
    private val repository: TimeCharterOfferRepository,
    appDatabase: AppDatabase

) : BaseViewModel(application) {

    /**
     * Set only on success; failures go to the inherited errorMessage instead.
     */
    val counterofferResult = MutableLiveData<MessageResponse>()

    val terms: LiveData<List<TimeTerm>>
    val vessels: LiveData<List<TimeContract>>

    init {
        val offer = offerResponse.bids
        // The original request wins when present; otherwise the changed request supplies both
        // sides of the index comparison.
        val lastRequest = offer.originalRequest ?: offer.changedRequest
        val excludedCounteroffer = offer.changedRequest.clone()

        val termsIndexes = TermsDiffFormatter.collectTermIndexes(
            lastRequest.terms?.defaultTerms,
            excludedCounteroffer.terms?.defaultTerms
        )
        // Terms are observed by id, so this LiveData covers only the indexes the comparison
        // returned.
        terms = appDatabase.shipmentDao.observeByIds(termsIndexes)
        vessels = appDatabase.alertDao.observeAll()
    }

    /**
     * Logs the counteroffer's text, then sends it with offerId as the second repository argument.
     */
    fun sendCounteroffer(offerId:String, counteroffer: TimeCharterCounteroffer) {
        AppLogger.log2(counteroffer.toString())
        viewModelScopeWithProgress {
            when (val result = repository.sendCounterOffer(counteroffer, offerId)) {
                is Resource.Success -> counterofferResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    class CounterofferViewModelFactory(
        private val application: Application,
        private val offerResponse: OfferResponse,
        private val repository: TimeCharterOfferRepository,
        private val appDatabase: AppDatabase
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * Ignores modelClass and returns a new counteroffer view model cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TimeCharterCounterOfferViewModel(application, offerResponse, repository, appDatabase) as T
        }
    }
}
