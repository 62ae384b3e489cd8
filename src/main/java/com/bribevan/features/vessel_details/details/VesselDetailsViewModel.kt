/*
 * Loads a vessel's full details from the repository as soon as the view model is created,
 * publishes them through LiveData and copies them onto the shared details model. If the details
 * carry a last document version, a second coroutine on the IO dispatcher reports that version as
 * seen. Failures from either call are posted to errorMessage. The nested factory hands the same
 * model and repository to each instance it creates.
 */
package com.bribevan.features.vessel_details.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.VesselRepository
import com.bribevan.data.network.models.vessel.VesselFullDetails
import kotlinx.coroutines.Dispatchers

class VesselDetailsViewModel(app: Application, val detailsModel: VesselDetailsModel, private val repository: VesselRepository) : BaseViewModel(app) {

    private val vesselDetails = MutableLiveData<VesselFullDetails>()
    val vesselDetails3: MutableLiveData<VesselFullDetails>
        get() = vesselDetails

    /**
     * Runs the load once per instance; a refresh needs another explicit call to
     * downloadVesselDetails.
     */
    init {
        downloadVesselDetails()
    }

    fun downloadVesselDetails() {
        viewModelScopeWithProgress {

            // vesselId must be set, because a null here throws inside the coroutine and nothing is
            // published.
            val result = repository.getVesselDetails(detailsModel.vesselId!!)
            if (result is Resource.Success) {
                vesselDetails.value = result.value.vesselDetails
                // Also written back onto the args object, so holders of the same VesselDetailsModel
                // see the loaded details.
                detailsModel.vesselDetails = result.value.vesselDetails

                // Skipped when changes or lastDocVersion is null; the version is narrowed with
                // toInt before it is reported.
                result.value.vesselDetails.changes?.lastDocVersion?.let {
                    markShipSeen(it.toInt())
                }

            } else if (result is Resource.Failure) {
                errorMessage.postValue(result.exception)
            }

        }
    }

    fun markShipSeen(version: Int) {
        // Launched as its own coroutine, so a failure here is reported but leaves the already
        // published details in place.
        viewModelScopeWithProgress(context = Dispatchers.IO) {
            val result = repository.markVesselChangeSeen(detailsModel.vesselId!!, version)
            if (result is Resource.Success) {

            } else if (result is Resource.Failure) {
                errorMessage.postValue(result.exception)
            }
        }
    }


    class ViewModelFactory(
        private val application: Application, private val detailsModel: VesselDetailsModel, private val repository: VesselRepository
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so the unchecked cast holds only when the provider asks for
            // VesselDetailsViewModel.
            return VesselDetailsViewModel(application, detailsModel, repository) as T
        }
    }
}
