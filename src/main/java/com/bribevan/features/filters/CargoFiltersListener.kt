/*
 * Callback through which a cargo filter screen hands back its list of saved templates, with or
 * without the id of the chosen one.
 */
package com.bribevan.features.filters

import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate

interface CargoFiltersListener {

    fun onCargoFiltersSelectedWithId(templates: ArrayList<PreferencesTemplate<DeckCargoFilter>>, selectedFilterId: String)

    fun onCargoFiltersSelected(templates: ArrayList<PreferencesTemplate<DeckCargoFilter>>)
}
