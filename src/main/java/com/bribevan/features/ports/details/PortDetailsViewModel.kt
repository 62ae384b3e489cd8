/*
 * Fetches one port's details from the repository as soon as the view model is built and publishes
 * them through LiveData. The nested factory carries the port id and repository into the
 * constructor.
 */
package com.bribevan.features.ports.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.PortRepository
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse

class PortDetailsViewModel(
    application: Application,
    private val portId: String,
    private val repository: PortRepository
) : BaseViewModel(application) {

    val details = MutableLiveData<PortDetailsResponse>()

    init {
        loadDetails()
    }

    fun loadDetails() {
        viewModelScopeWithProgress {
            // On success the result is set directly on details, which LiveData allows only on the
            // main thread. On failure the exception is posted to the inherited errorMessage.
            when (val result = repository.getPortDetails(portId)) {
                is Resource.Success -> details.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    class Factory(
        private val application: Application,
        private val portId: String,
        private val repository: PortRepository
    ) :
        ViewModelProvider.AndroidViewModelFactory(application) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and a PortDetailsViewModel is always built, so this factory
            // only suits that class.
            return PortDetailsViewModel(application, portId, repository) as T
        }
    }
}
