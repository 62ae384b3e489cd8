package com.bribevan.features.filters

import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate

/**
 * Both callbacks receive the template list. onTemplateSaved also gets the id of the saved template.
 */
interface PreferencesTemplateListener {
    fun onTemplatesLoaded(templates: ArrayList<PreferencesTemplate<DeckVesselFilter>>)
    fun onTemplateSaved(templates: ArrayList<PreferencesTemplate<DeckVesselFilter>>, selectedFilterId: String)
}
