/*
 * Loads one cargo request's details and comments, plus its original mail when the details allow
 * it, through CargoApi, and publishes them to LiveData for observers. Requests run on IO, and
 * results are written together on Main. saveFreightIdea only reports failures. Factory passes the
 * request id and repository into the constructor.
 */
package com.bribevan.features.my_cargo_requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource.Failure
import app.data.Resource.Success
import app.repository.CargoApi
import com.bribevan.data.network.models.cargo_request.cargo_details.FreightIdeaRequest
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.OriginalMailResponse
import com.bribevan.data.network.models.vessel.Comments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class MyCargoRequestViewModel(
    application: Application,
    val requestId: String,
    private val repository: CargoApi,
) : BaseViewModel(application) {
    val comments = MutableLiveData<Comments>()
    val cargoDetails = MutableLiveData<MonitorCargoDetailsResponse>()
    val originalMail = MutableLiveData<OriginalMailResponse>()

    fun downloadCargoDetailsAndComments() {
        viewModelScopeWithProgress(Dispatchers.IO) {
            // Each async is awaited at once, so details and comments are fetched one after the
            // other, not in parallel.
            val requestDetails = async { repository.getCargoRequestDetails(requestId) }.await()
            val commentsResult =
                async { repository.getComments(requestId, true, false, 1, 5) }.await()
            // If either request fails, its error is posted and the LiveData fields keep their
            // earlier values.
            if (requestDetails is Success && commentsResult is Success) {
                // A null flag counts as not allowed, so mail is fetched only when the flag is
                // exactly true.
                if (requestDetails.value.canViewOriginalMail != true) {
                    // Both values are set through .value on Main in one block, so observers see
                    // them updated together.
                    viewModelScopeWithProgress(Dispatchers.Main) {
                        comments.value = commentsResult.value
                        cargoDetails.value = requestDetails.value
                    }
                } else {
                    // The original mail is only loaded when the user is allowed to view it
                    val mailResult = async { repository.getOriginalMail(requestId) }.await()

                    viewModelScopeWithProgress(Dispatchers.Main) {
                        // If the mail request fails, originalMail keeps its earlier value and no
                        // error is posted. Comments and details are still published.
                        if (mailResult is Success)
                            originalMail.value = mailResult.value
                        comments.value = commentsResult.value
                        cargoDetails.value = requestDetails.value
                    }
                }
            } else {
                // If both requests fail, only the details error is posted.
                if (requestDetails is Failure) errorMessage.postValue(requestDetails.exception)
                else if (commentsResult is Failure) errorMessage.postValue(commentsResult.exception)
            }
        }
    }

    fun saveFreightIdea(cargoId: String, value: Double) {
        viewModelScopeWithProgress(Dispatchers.IO) {
            val result = repository.sendFreightIdea(cargoId, FreightIdeaRequest(value))
            // A successful save updates no LiveData.
            if (result is Failure) errorMessage.postValue(result.exception)
        }
    }

    class Factory(
        private val application: Application,
        private val requestId: String,
        private val repository: CargoApi,
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory always builds MyCargoRequestViewModel from
            // its stored arguments.
            return MyCargoRequestViewModel(application, requestId, repository) as T
        }
    }
}
