/*
 * Loads a cargo request's details, the first comments and, when allowed, its original mail from
 * the repository, and publishes them through LiveData. It also sends freight ideas and deletes
 * cargo requests. Every method wraps its work in viewModelScopeWithProgress from BaseViewModel;
 * repository calls return Resource values, unwrapped either into a LiveData value or into
 * errorMessage. Loading runs on Dispatchers.IO, and LiveData values are set in a nested
 * Dispatchers.Main block. The nested factory exists so the constructor can receive requestId and
 * the repository.
 */
package com.bribevan.features.cargo_request_details

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bribevan.data.network.models.cargo_request.cargo_details.FreightIdeaRequest
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.OriginalMailResponse
import com.bribevan.data.network.models.vessel.Comments

import app.base.BaseViewModel
import app.data.Resource
import app.repository.CargoApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CargoRequestViewModel(
    application: Application,
    val requestId: String,
    private val repository: CargoApi
): BaseViewModel(application) {

    val cargoDetails = MutableLiveData<MonitorCargoDetailsResponse>()
    val comments = MutableLiveData<Comments>()
    val originalMail = MutableLiveData<OriginalMailResponse>()
    val freightIdeaResult = MutableLiveData<MessageResponse>()
    val deleteResult = MutableLiveData<MessageResponse>()

    class CargoRequestViewModelFactory(
        private val application: Application,
        private val requestId: String,
        private val repository: CargoApi
    ): ViewModelProvider.AndroidViewModelFactory(application) {

        // Returns a new CargoRequestViewModel whatever modelClass is passed.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CargoRequestViewModel(application, requestId, repository) as T
        }

    }

    /**
     * On failure freightIdeaResult is set to null, because the safe cast yields null for anything
     * but Resource.Success.
     */
    fun saveFreightIdea(cargoId: String, value: Double) {
        viewModelScopeWithProgress(Dispatchers.IO) {
            val result = repository.sendFreightIdea(cargoId, FreightIdeaRequest(value))
            // LiveData.value may only be set on the main thread, hence the switch from the IO
            // block.
            viewModelScopeWithProgress(Dispatchers.Main){
                freightIdeaResult.value = (result as? Resource.Success)?.value
            }
        }
    }

    fun deleteMyCargoRequest(cargoId: String?){
        // A null cargoId does nothing. The lambda's requestId shadows the property, so the delete
        // targets cargoId, not this view model's requestId.
        cargoId?.let { requestId ->
            viewModelScopeWithProgress {
                when(val result = repository.deleteCargo(requestId)){
                    is Resource.Success -> deleteResult.value = result.value
                    is Resource.Failure -> errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun downloadCargoDetailsAndComments() {
        viewModelScopeWithProgress(Dispatchers.IO) {
            // Both requests start at once and run side by side; the awaits below wait for both
            // before either result is checked.
            val responseRequest = async {
                repository.getCargoRequestDetails(requestId)
            }
            val responseComments = async {
                repository.getComments(
                    requestId,
                    true,
                    false,
                    1,
                    5
                )
            }
            val getCargoResult = responseRequest.await()
            val getComResult = responseComments.await()

            // Nothing is published unless both the details and comments requests succeed; if
            // either fails, every LiveData keeps its old value and its error is posted.
            if (getCargoResult is Resource.Success && getComResult is Resource.Success) {
                // The original mail is only loaded when the cargo allows viewing it
                if (getCargoResult.value.canViewOriginalMail == true) {
                    val responseOriginalMail = async {
                        repository.getOriginalMail(requestId)
                    }
                    // The mail request only starts after both earlier results are in. A failed
                    // mail result does not stop details and comments being published; originalMail
                    // just keeps its old value.
                    val originalMailResult = responseOriginalMail.await()
                    viewModelScopeWithProgress(Dispatchers.Main) {
                        if (originalMailResult is Resource.Success) originalMail.value = originalMailResult.value
                        comments.value = getComResult.value
                        cargoDetails.value = getCargoResult.value
                    }
                }else {
                    viewModelScopeWithProgress(Dispatchers.Main) {
                        comments.value = getComResult.value
                        cargoDetails.value = getCargoResult.value
                    }
                }
            } else {
                // If both requests fail, only the details error is posted.
                if (getCargoResult is Resource.Failure) errorMessage.postValue(getCargoResult.exception)
                else if (getComResult is Resource.Failure) errorMessage.postValue(getComResult.exception)
            }
        }
    }
}
