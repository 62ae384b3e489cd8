/*
 * Exposes observable lists from seven database DAOs and sends an offer draft to the server. The
 * draft's newFlag decides whether it goes as a new offer or as a counter-offer. The request runs
 * inside viewModelScopeWithProgress. Success sets offerSent to true, and failure posts the
 * exception to errorMessage.
 */
package com.bribevan.features.voyage_offer.request.main

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.base.BaseViewModel
import app.data.Resource
import app.repository.OfferRepository
import app.cargo.freight.CargoFreightDraft
import app.common.AppLogger

import com.bribevan.data.db.AppDatabase
import com.bribevan.data.network.models.offer.CounterOfferRequest
import com.bribevan.data.network.models.offer.OfferRequest

class VoyageOfferMainViewModel(
    application: Application,
    appDatabase: AppDatabase,
    private val repository: OfferRepository
) : BaseViewModel(application) {

    val units = appDatabase.profileDao.observeAll()
    val vessels = appDatabase.dimensionDao.observeAll()
    val companies = appDatabase.speedDao.observeAll()
    val ports = appDatabase.abbreviationDao.observeAll()
    val cargoes = appDatabase.termDao.observeAll()
    val charterers = appDatabase.itemListDao.observeAll()
    val paymentTerms = appDatabase.orderListDao.observeAll()

    val offerSent = MutableLiveData<Boolean>()

    fun sendOffer(offerModel: CargoFreightDraft, timeForReply: CharSequence) {
        viewModelScopeWithProgress {
            // A draft with newFlag false counters an existing bid and needs a non-null bidId. A
            // new offer needs a non-null cargoId. In either case the !! throws on null.
            val result = if (!offerModel.newFlag) {
                val counterOfferRequest = CounterOfferRequest(offerModel, timeForReply)
                AppLogger.logInfo(counterOfferRequest.toString())
                repository.sendCounterOffer(offerModel.bidId!!, counterOfferRequest)
            } else {
                val offerRequest = OfferRequest(offerModel, timeForReply)
                AppLogger.logInfo(offerRequest.toString())
                repository.sendOffer(offerModel.cargoId!!, offerRequest)
            }
            // Resource states other than Success and Failure change no LiveData.
            when (result) {
                is Resource.Success -> offerSent.value = true
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }
}
