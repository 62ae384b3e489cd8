/*
 * Loads the cached canal list for the add-route screen as soon as it is created. It exposes the
 * list through canals and reports failures through errorMessage.
 */
package com.bribevan.features.calculator.add_route

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.bribevan.data.db.entities.Canal

import app.base.BaseViewModel
import app.data.Resource
import app.repository.VesselCalculatorApi

class CalcAddRouteViewModel(
        application: Application,
        private val repository: VesselCalculatorApi
) : BaseViewModel(application) {

    val canals = MutableLiveData<List<Canal>>()

    init {
        loadCanals()
    }

    fun loadCanals() {
        viewModelScopeWithProgress {
            val result = repository.getCachedItems()
            // A result that is neither Success nor Failure changes nothing.
            if (result is Resource.Success) canals.value = result.value
            else if (result is Resource.Failure) errorMessage.postValue(result.exception)
        }
    }

}
