/*
 * Exposes four database tables as LiveData lists for observers. Each list comes from that table's
 * observeAll query.
 */
package com.bribevan.features.add_cargo_request.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.RateAbbreviation
import com.bribevan.data.db.entities.RateDimension
import com.bribevan.data.db.entities.RateSpeed
import com.bribevan.data.db.entities.RateTerm

class CargoListsViewModel(
    application: Application,
    database: AppDatabase,
) : AndroidViewModel(application) {
    /**
     * Each stream is created once, when the view model is built. Note the pairings: cargoLiveData
     * holds RateDimension rows, containerLiveData RateSpeed, itemLiveData RateAbbreviation, and
     * packageLiveData RateTerm.
     */
    val cargoLiveData: LiveData<List<RateDimension>> = database.dimensionDao.observeAll()
    val containerLiveData: LiveData<List<RateSpeed>> = database.speedDao.observeAll()
    val itemLiveData: LiveData<List<RateAbbreviation>> = database.abbreviationDao.observeAll()
    val packageLiveData: LiveData<List<RateTerm>> = database.termDao.observeAll()
}
