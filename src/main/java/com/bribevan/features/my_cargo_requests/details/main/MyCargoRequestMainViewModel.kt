/*
 * Handles actions on a cargo request: deleting it, saving its account name and searching companies
 * by name. Each call runs a repository request inside viewModelScopeWithProgress. A success goes
 * into that action's own LiveData, and a failure's exception goes to errorMessage.
 */
package com.bribevan.features.my_cargo_requests.details.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.CargoApi
import com.bribevan.data.network.models.cargo_request.SaveCargoAccountNameRequest
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.MessageResponse
import kotlinx.coroutines.Dispatchers

class MyCargoRequestMainViewModel(
    app: Application, private val repository: CargoApi
) : BaseViewModel(app) {

    val deleteResult = MutableLiveData<MessageResponse>()
    val accountNameResult = MutableLiveData<MessageResponse>()
    val companies = MutableLiveData<List<CompanyResponse>>()
    var lastSearch = ""

    fun deleteMyCargoRequest(requestId: String) {
        viewModelScopeWithProgress {
            val result = repository.deleteCargo(requestId)
            when (result) {
                is Resource.Success -> {
                    // setValue needs the main thread, so this relies on the block running there;
                    // the other two methods switch to Main explicitly.
                    deleteResult.value = result.value
                }
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun saveAccountName(cargoId: String, name: String) {
        // The request runs on IO, and only the LiveData write moves to Main. Failures use
        // postValue, which works from IO.
        viewModelScopeWithProgress(Dispatchers.IO) {
            val result =
                repository.saveAccountName(cargoId, SaveCargoAccountNameRequest(name))
            when (result) {
                is Resource.Success -> {
                    viewModelScopeWithProgress(Dispatchers.Main) {
                        accountNameResult.value = result.value
                    }
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun searchCompaniesByName(searchText: String) {
        viewModelScopeWithProgress(Dispatchers.IO) {
            val result =
                repository.getCompanies(searchText, false)
            when (result) {
                is Resource.Success -> {
                    viewModelScopeWithProgress(Dispatchers.Main) {
                        // Replaces the previous results with the response's data list.
                        companies.value = result.value.data
                    }
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }
}
