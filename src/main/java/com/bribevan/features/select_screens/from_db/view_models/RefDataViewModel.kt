/*
 * Base for view models that list database rows and narrow them by typed text. Construction starts
 * a background load of all rows, and each search replaces the previous query job. Subclasses only
 * choose the DAO query in fetchRefData. Results reach observers through items via postValue,
 * because the work runs on the IO dispatcher.
 */
package com.bribevan.features.select_screens.from_db.view_models

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.contracts.FilterableListSource
import com.bribevan.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class RefDataViewModel<T>(app: Application)
    : BaseViewModel(app), FilterableListSource<T> {
    val database = AppDatabase.getDatabase(app)

    override val items = MutableLiveData<List<T?>?>()
    private val searchTextLiveData = MutableLiveData<String?>()
    private var searchJob: Job? = null

    init {
        viewModelScope.launch(Dispatchers.IO) {
            items.postValue(fetchRefData())
        }
    }

    override fun getTitle(): MutableLiveData<String?> {
        return searchTextLiveData
    }

    abstract fun fetchRefData(data: String? = null) : List<T>

    override fun search(searchText: String?) {
        getTitle().value=searchText
        // Cancelling first makes the isActive checks below drop an older query's result, so a
        // slower stale list cannot overwrite a newer one. Cancellation does not stop a running
        // fetchRefData call; its result is only discarded.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            if (TextUtils.isEmpty(searchText)) {
                val result = fetchRefData()
                if (isActive) items.postValue(result)
            } else {
                // trailing SQL wildcard for prefix matching
                val result = fetchRefData("$searchText%")
                if (isActive) items.postValue(result)
            }
        }
    }
}
