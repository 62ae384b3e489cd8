/*
 * Holds the cargo description screen's state and loads field definitions into loadedDetails.
 * Nothing is loaded until loadedDetails is first accessed. The load then runs in a coroutine on
 * the IO dispatcher, which posts the result back.
 */
package com.bribevan.features.add_cargo_request.description

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.dynamicui.FieldViewFactory
import app.model.FormField
import app.model.PackingConfig
import com.bribevan.data.db.entities.CargoType
import com.bribevan.data.network.models.cargo_request.PackingListItem
import com.bribevan.data.network.models.responses.cargo.Packing
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import kotlinx.coroutines.Dispatchers

class CargoDescriptionViewModel(application: Application) : BaseViewModel(application) {
    lateinit var descriptionModel: CargoDescriptionModel
    val cargoType: MutableLiveData<CargoType> = MutableLiveData()
    var packing: Packing? = null
    var packingCategory = "unpacked"
    val descriptionText: MutableLiveData<String> = MutableLiveData()
    var detailFields: List<FormField>? = null
    var packingItems: ArrayList<PackingListItem>? = null
    var selectedIndex: Int = 0

    // Loading starts the first time the details are observed
    val loadedDetails: MutableLiveData<List<PackingConfig>> by lazy {
        // The coroutine started here reads loadedDetails from another thread. With the default
        // synchronized lazy, that read waits until this initializer has returned, so it gets this
        // same instance.
        MutableLiveData<List<PackingConfig>>().also {
            loadCargoDetails()
        }
    }

    private fun loadCargoDetails() {
        viewModelScopeWithProgress(
            Dispatchers.IO
        ) {
            val config = FieldViewFactory.loadFieldDefinitions(getApplication<Application>())
            // postValue is needed because this runs on an IO thread, and setValue must be called
            // on the main thread.
            loadedDetails.postValue(config)
        }
    }
}
