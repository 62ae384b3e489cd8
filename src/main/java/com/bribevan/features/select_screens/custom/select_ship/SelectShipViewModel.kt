package com.bribevan.features.select_screens.custom.select_ship

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bribevan.data.network.models.vessel.FoundShip
import app.base.BaseViewModel
import app.data.Resource
import app.repository.VesselRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectShipViewModel(
    application: Application,
    private val repository: VesselRepository
) : BaseViewModel(application) {

    val ships = MutableLiveData<List<FoundShip>>()
    private var foundShips = ArrayList<FoundShip>()

    fun findShips(query: String) {
        // This uses setValue, so findShips must be called on the main thread.
        showProgress.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.findShips(query)
            // A success updates ships and a failure goes to errorMessage; both hide progress.
            // Each call runs on its own, so results are posted in completion order.
            if (result is Resource.Success) {
                ships.postValue(result.value!!)
                showProgress.postValue(false)
            } else if (result is Resource.Failure) {
                errorMessage.postValue(result.exception)
                showProgress.postValue(false)
            }
        }
    }
}
