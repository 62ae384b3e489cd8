/*
 * Loads an area's details from PortRepository for the injected region and shows them through
 * LiveData. The first read of details starts the download. Success sets the value and failure
 * posts the exception to errorMessage. The nested factory builds the view model with the
 * application, region and repository.
 */
package com.bribevan.features.regions.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.contracts.Identifiable
import app.data.Resource
import app.repository.PortRepository
import com.bribevan.data.network.models.areas.AreaDetails

/**ViewModel for the Area Details screen.*/
class AreaDetailsViewModel(application: Application, private val region: Identifiable, private val repository: PortRepository) : BaseViewModel(application) {
    
    /**
     * Lazy, so the download starts the first time any caller reads details.
     */
    val details: MutableLiveData<AreaDetails> by lazy {
        downloadAreaDetails()
        MutableLiveData<AreaDetails>()
    }
    
    fun downloadAreaDetails() {
        viewModelScopeWithProgress {
            // The !! throws if the region has no id.
            val alertID = region.id!!
            when (val resource = repository.getAreaDetails(alertID)) {
                is Resource.Success -> {
                    details.value = resource.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue((resource.exception))
                }
            }
        }
    }
    
    class AreaDetailsViewModelFactory(private val application: Application,
                                      private val region: Identifiable,
                                      private val repository: PortRepository) : ViewModelProvider.AndroidViewModelFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AreaDetailsViewModel(application, region, repository) as T
    }
}
