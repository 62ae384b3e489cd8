/*
 * Fetches port suggestions for a search string from the port repository and returns them directly.
 * A failure is reported through the shared errorMessage rather than thrown, and null is returned
 * in its place.
 */
package com.bribevan.features.voyage_offer.request.edit_port

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.base.BaseViewModel
import app.data.Resource
import app.repository.PortRepository
import app.cargo.freight.Port

class PortSearchViewModel(
    application: Application,
    private val repository: PortRepository
) : BaseViewModel(application) {

    val portLiveData = MutableLiveData<Port>()

    fun searchPorts(searchName: String): List<Port>? {
        // Clears any earlier error before each search, so a message from a previous failed lookup
        // does not remain.
        errorMessage.postValue(null)

        val responses = repository.getPortSuggestions(searchName, false)

        // Any Resource state other than Success or Failure yields null and posts no error.
        return when (responses) {
            is Resource.Success -> responses.value
            is Resource.Failure -> {
                errorMessage.postValue(responses.exception)
                null
            }
            else -> null
        }
    }
}
