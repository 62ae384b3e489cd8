/*
 * Backs a searchable port list by passing the query and the two filter flags to the repository,
 * then publishing the results to the LiveData returned by getItems or posting the error to
 * errorMessage.
 */
package com.bribevan.features.select_screens.from_network.factories

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.contracts.ListViewModelContract
import app.data.Resource
import app.repository.PortRepository
import com.bribevan.data.network.models.responses.ports.PortResponse

class SelectPortViewModel(
    application: Application,
    private val repository: PortRepository
): BaseViewModel(application), ListViewModelContract<PortResponse> {

    private val ports = MutableLiveData<List<PortResponse>>()

    /**
     * Both flags are read only when search runs, so set them before calling it; changing them
     * afterwards does not rerun the query.
     */
    var exactMatch = false
    var activeOnly = false

    override fun search(searchText: String) {
        viewModelScopeWithProgress {
            when(val result = repository.searchPorts(searchText, exactMatch, activeOnly)) {
                is Resource.Success -> {
                    ports.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    override fun getItems(): MutableLiveData<List<PortResponse>> {
        return ports
    }
}
