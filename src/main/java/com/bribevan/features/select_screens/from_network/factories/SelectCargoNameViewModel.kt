/*
 * A list view model that searches cargo names through BribeVanApi.findCargos for the selection
 * screen. Each search runs inside viewModelScopeWithProgress and does the blocking call on
 * Dispatchers.IO. Success replaces the list in cargoLiveData, and a failure goes to errorMessage,
 * which the screen shows.
 */
package com.bribevan.features.select_screens.from_network.factories

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.toResultData
import app.contracts.ListViewModelContract
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.responses.cargo.Cargo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectCargoNameViewModel(application: Application, private val iRequests: BribeVanApi) :
    BaseViewModel(application), ListViewModelContract<Cargo> {

    private val cargoLiveData = MutableLiveData<List<Cargo>>()

    override fun search(searchText: String) {
        viewModelScopeWithProgress {
            val call = iRequests.findCargos(searchText)
            // withContext returns to the launching coroutine's context before the result is
            // handled, so setValue below runs there and not on an IO thread.
            val result =
                withContext(Dispatchers.IO) { call.toResultData() }

            when (result) {
                is Resource.Success -> cargoLiveData.setValue(result.value)
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    /**
     * The same instance is returned on every call, so the activity's single observer sees every
     * search result.
     */
    override fun getItems(): MutableLiveData<List<Cargo>> {
        return cargoLiveData
    }

}
