/*
 * A list view model that searches cities through BribeVanApi.findCities for the selection screen.
 * It follows the same pattern as the cargo search: viewModelScopeWithProgress, the call run on
 * Dispatchers.IO, success into cityLiveData and failure into errorMessage. It also sends the
 * optional cityName field as a second query argument.
 */
package com.bribevan.features.select_screens.from_network.factories

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.toResultData
import app.contracts.ListViewModelContract
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.responses.CityResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectCityViewModel(application: Application, private val iRequests: BribeVanApi) : BaseViewModel(application), ListViewModelContract<CityResponse> {

    private val cityLiveData = MutableLiveData<List<CityResponse>>()
    /**
     * Must be set before search is called to take effect, because it is read on every search.
     * While null, an empty string is sent in its place.
     */
    var cityName: String? = null

    override fun search(searchText: String) {
        viewModelScopeWithProgress {
            val call = iRequests.findCities(searchText, cityName ?: "")
            val result = withContext(Dispatchers.IO) { call.toResultData() }

            // The list is replaced only on success. A failure leaves the previous results and
            // posts the exception for the activity's error snackbar.
            when (result) {
                is Resource.Success -> cityLiveData.value = result.value
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    override fun getItems(): MutableLiveData<List<CityResponse>> {
        return cityLiveData
    }

}
