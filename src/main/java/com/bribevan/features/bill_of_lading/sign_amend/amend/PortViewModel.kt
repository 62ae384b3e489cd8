/*
 * Holds the chosen port in portLiveData and fetches port suggestions from the repository, posting
 * failures to the inherited errorMessage.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.PortRepository
import app.cargo.freight.Port

internal class PortViewModel(application: Application, private val repository: PortRepository) :
        BaseViewModel(application) {

    val portLiveData = MutableLiveData<Port?>()

    /**
     * Clears the old error, then returns a Success's list. A Failure posts its exception and
     * returns null, as does any other result.
     */
    fun searchPorts(searchName: String): List<Port>? {
        errorMessage.postValue(null)
        val result = repository.getPortSuggestions(searchName, false)
        if (result is Resource.Success) return result.value
        if (result is Resource.Failure) errorMessage.postValue(result.exception)
        return null
    }
}
