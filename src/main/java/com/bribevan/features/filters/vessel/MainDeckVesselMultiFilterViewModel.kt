/*
 * Keeps an editable list of vessel filters for a multi-filter screen, seeded from the given
 * templates, and sends the chosen one to the repository. The filter list is built once from the
 * constructor templates, or from one fresh filter when there are none, and addNewFilter appends
 * more. saveAndApplyFilter checks savedTemplates by id to choose between update and create, then
 * publishes the result in selectedTemplate. Success results are set on LiveData, and failures are
 * posted to errorMessage.
 */
package com.bribevan.features.filters.vessel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.DeckFilterTemplateApi
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.features.filters.PreferencesWrapper
import java.util.UUID

class MainDeckVesselMultiFilterViewModel(
    application: Application,
    private val preferencesRepository: DeckFilterTemplateApi,
    val templates: List<PreferencesTemplate<DeckVesselFilter>>?
) : BaseViewModel(application) {

    /**
     * Holds copy() results of the incoming templates, separate from the value copies in filters,
     * and acts only as the id lookup for saveAndApplyFilter.
     */
    val savedTemplates: ArrayList<PreferencesTemplate<DeckVesselFilter>> =
        if (templates.isNullOrEmpty()) arrayListOf()
        else ArrayList(templates.map { it.copy() })

    /**
     * With null or empty templates the list starts as one filter named "New 1", so the first
     * addNewFilter call then yields "New 2".
     */
    val filters = if (templates.isNullOrEmpty())
        arrayListOf(createFilter("New 1"))
    else
        ArrayList(templates.map { PreferencesWrapper(it.id, it.value.copy()) })

    val selectedTemplate = MutableLiveData<PreferencesTemplate<DeckVesselFilter>>()

    val selectedFilter = MutableLiveData<PreferencesWrapper<DeckVesselFilter>>()

    fun addNewFilter() {
        val filter = createFilter(generateNewFilterName())
        filters.add(filter)
    }

    private fun createFilter(name: String): PreferencesWrapper<DeckVesselFilter> {
        val id = UUID.randomUUID().toString()
        val filter = DeckVesselFilter(name)
        return PreferencesWrapper(id, filter)
    }

    /**
     * Returns the lowest free "New i" name, so with filters "New 1" and "New 3" it returns "New
     * 2"; the loop ends because the list is finite.
     */
    private fun generateNewFilterName(): String {
        var i = 1
        while (true) {
            val name = "New $i"
            if (filters.none { it.value.filterName == name }) {
                return name
            }
            i++
        }
    }

    /**
     * Make an API request to remove filter template from server.
     *
     * @param filter - the filter which should be removed.
     */
    fun removeFilterFromServer(filter: PreferencesWrapper<DeckVesselFilter>) {
        viewModelScopeWithProgress {
            // On success selectedFilter is set to the filter that was passed in; states other than
            // Success and Failure are ignored.
            when (val response = preferencesRepository.getCargoFilterTemplate(filter.id)) {
                is Resource.Success -> selectedFilter.value = filter
                is Resource.Failure -> errorMessage.postValue(response.exception)
                else -> {}
            }
        }
    }

    /**
     * Make an API request to save filter template to server.
     *
     * @param filter - the filter which should be saved.
     */
    fun saveAndApplyFilter(filter: PreferencesWrapper<DeckVesselFilter>) {
        viewModelScopeWithProgress {
            // Filters built from templates keep the template id and are updated, while filters
            // from createFilter carry a random UUID that matches no saved template, so they are
            // created.
            val savedTemplate = savedTemplates.firstOrNull { it.id == filter.id }
            val response = if (savedTemplate != null) {
                preferencesRepository.updateVesselFilterTemplate(savedTemplate.id, filter.value)
            } else {
                preferencesRepository.createVesselFilterTemplate(filter.value)
            }
            when (response) {
                is Resource.Success -> selectedTemplate.value = response.value
                is Resource.Failure -> errorMessage.postValue(response.exception)
                else -> {}
            }
        }
    }

}
