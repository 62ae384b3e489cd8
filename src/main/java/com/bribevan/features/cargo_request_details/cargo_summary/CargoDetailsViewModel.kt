/*
 * Turns the cargo items given at construction into CargoItemSummary objects off the main thread
 * and publishes the list through items. The work starts in init, so it runs once per view model
 * instance. The Factory passes the application and the cargo list into the constructor.
 */
package com.bribevan.features.cargo_request_details.cargo_summary

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.dynamicui.FieldViewFactory
import com.bribevan.data.network.models.cargo_request.CargoItem
import kotlinx.coroutines.Dispatchers

internal class CargoDetailsViewModel(application: Application, cargoList: ArrayList<CargoItem>) : BaseViewModel(application) {

    val items = MutableLiveData<List<CargoItemSummary>>()

    init {
        prepareCargoItems(cargoList)
    }

    private fun prepareCargoItems(cargoList: ArrayList<CargoItem>) {
        // Runs on Dispatchers.Default; postValue is needed because setValue may only be called on
        // the main thread.
        viewModelScopeWithProgress(Dispatchers.Default) {
            // Field definitions are loaded once and shared by every summary built below.
            val fmd = FieldViewFactory.loadFieldDefinitions(getApplication())

            val itemSummaryList = ArrayList<CargoItemSummary>()

            for (cargoItem in cargoList) {
                val itemSummary = CargoItemSummary(cargoItem, fmd)
                itemSummaryList.add(itemSummary)
            }

            items.postValue(itemSummaryList)
        }
    }

    class Factory(private val application: Application, private val cargoList: ArrayList<CargoItem>) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * Ignores modelClass and always builds a CargoDetailsViewModel, so it must only be used to
         * request that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CargoDetailsViewModel(application, cargoList) as T
    }
}
