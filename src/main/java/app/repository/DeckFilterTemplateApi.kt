/*
 * Declares suspending calls that list, fetch, create and update saved deck filter templates, each
 * result wrapped in a Resource. Cargo templates can also be read by id, while vessel templates can
 * only be listed.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate

import java.util.ArrayList

interface DeckFilterTemplateApi {

    suspend fun getCargoFilterTemplates():
            Resource<ArrayList<PreferencesTemplate<DeckCargoFilter>>>

    suspend fun getCargoFilterTemplate(id: String):
            Resource<PreferencesTemplate<DeckCargoFilter>>

    /**
     * Takes only the filter and no id, unlike the update call below.
     */
    suspend fun createCargoFilterTemplate(filter: DeckCargoFilter):
            Resource<PreferencesTemplate<DeckCargoFilter>>

    /**
     * The id names the template to change, and the filter is its new content.
     */
    suspend fun updateCargoFilterTemplate(id: String, filter: DeckCargoFilter):
            Resource<PreferencesTemplate<DeckCargoFilter>>


    /**
     * There is no by-id getter for vessel templates, so this list is the only vessel read in this
     * interface.
     */
    suspend fun getVesselFilterTemplates():
            Resource<ArrayList<PreferencesTemplate<DeckVesselFilter>>>

    suspend fun createVesselFilterTemplate(filter: DeckVesselFilter):
            Resource<PreferencesTemplate<DeckVesselFilter>>

    suspend fun updateVesselFilterTemplate(id: String, filter: DeckVesselFilter):
            Resource<PreferencesTemplate<DeckVesselFilter>>

}
