/*
 * Keeps an editable list of cargo filters for a screen and saves them through the repository. At
 * construction it makes two sets of copies of the incoming templates. One set is kept as a
 * reference so that saving can choose between update and create by id. The other set is wrapped as
 * editable filters; if no templates were given, it is a single "New 1" filter. A successful save
 * is reported through templateLiveData, and any failure exception goes to errorMessage.
 */
package com.bribevan.features.filters.cargo

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.DeckFilterTemplateApi
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.features.filters.PreferencesWrapper
import java.util.UUID

class MainDeckCargoMultiFilterViewModel(
    application: Application,
    private val preferencesRepository: DeckFilterTemplateApi,
    val templates: List<PreferencesTemplate<DeckCargoFilter>>?
) :
    BaseViewModel(application) {


    /**
     * Snapshot taken once at construction, so saveAndApplyFilter matches only ids that existed
     * when the view model was created.
     */
    val templateCopies = ArrayList(templates.orEmpty().map { it.copy() })

    /**
     * Each wrapper reuses its template's id and holds a copy of the value, so edits to a filter do
     * not change the templates or templateCopies.
     */
    val filters: ArrayList<PreferencesWrapper<DeckCargoFilter>> =
        if (templates.isNullOrEmpty())
            /**
             * The list is empty when this runs, so the name is fixed here; the next addNewFilter
             * then picks "New 2".
             */
            arrayListOf(createFilter("New 1")) else
            ArrayList(templates.map {
                PreferencesWrapper(
                    it.id,
                    it.value.copy()
                )
            })


    val templateLiveData = MutableLiveData<PreferencesTemplate<DeckCargoFilter>>()
    val filterLiveData = MutableLiveData<PreferencesWrapper<DeckCargoFilter>>()


    private fun createFilter(filterName: String): PreferencesWrapper<DeckCargoFilter> {
        // A fresh random id never matches a template id, so saving this filter takes the create
        // path.
        val id = UUID.randomUUID().toString()
        val filter = DeckCargoFilter(filterName = filterName)
        return PreferencesWrapper(id, filter)
    }

    // Returns the first "New N" name not used by any existing filter
    private fun newFilterName(): String {
        var index = 1
        while (true) {
            // Post-increment uses the current index and then advances it; with "New 1" and "New 3"
            // taken, this tries "New 1" and returns "New 2".
            val name = "New " + index++
            if (filters.none { it.value.filterName == name }) {
                return name
            }
        }
    }

    fun addNewFilter() {
        // Changes only the local list; nothing is sent to the repository or posted to LiveData
        // until the filter is saved.
        filters += createFilter(newFilterName())
    }

    fun removeFilterFromServer(filter: PreferencesWrapper<DeckCargoFilter>) {
        viewModelScopeWithProgress {
            when (val resource = preferencesRepository.getCargoFilterTemplate(filter.id)) {
                is Resource.Success -> {
                    filterLiveData.value = filter
                }
                is Resource.Failure -> {
                    errorMessage.postValue(resource.exception)
                }
            }
        }
    }

    fun saveAndApplyFilter(filter: PreferencesWrapper<DeckCargoFilter>) {
        viewModelScopeWithProgress {

            // A match means the server already has this template and it is updated under the same
            // id; otherwise a new template is created.
            val oldTemplate = templateCopies.firstOrNull { it.id == filter.id }

            val newTemplate = if (oldTemplate != null) {
                preferencesRepository.updateCargoFilterTemplate(oldTemplate.id, filter.value)
            } else {
                preferencesRepository.createCargoFilterTemplate(filter.value)
            }

            when (newTemplate) {
                is Resource.Success -> {
                    templateLiveData.value = newTemplate.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(newTemplate.exception)
                }
            }
        }
    }
}
