/*
 * Keeps the chosen port in LiveData seeded with the constructor's port and runs port searches
 * against PortRepository. searchPorts returns the suggestion list directly and reports failures
 * through errorMessage, which the fragment turns into a toast. The nested factory builds it with
 * the application, starting port and repository.
 */
package com.bribevan.features.add_cargo_request.ports

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.cargo.freight.Port
import app.data.Resource
import app.repository.PortRepository

class PortViewModel(
    application: Application,
    port: Port?,
    private val repository: PortRepository
) : BaseViewModel(application) {
    val selectedPort = MutableLiveData<Port>()

    init {
        selectedPort.value = port
    }

    fun searchPorts(searchName: String): List<Port>? {
        // postValue, unlike setValue, works off the main thread; the null clears the previous
        // error first.
        errorMessage.postValue(null)

        // A failure returns null and posts its exception; any other Resource state also yields
        // null.
        return when (val result = repository.getPortSuggestions(searchName, false)) {
            is Resource.Success -> result.value
            is Resource.Failure -> {
                errorMessage.postValue(result.exception)
                null
            }
            else -> null
        }
    }

    class PortViewModelFactory(
        private val application: Application,
        private val model: Port?,
        private val repository: PortRepository
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The unchecked cast returns a PortViewModel whatever modelClass is asked for.
            return PortViewModel(application, model, repository) as T
        }
    }
}
