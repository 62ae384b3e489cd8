/*
 * Lists, creates and updates deck vessel and cargo filter templates through BribeVanApi, returning
 * each reply as a Resource. The vessel methods and the cargo methods have the same shape and
 * differ only in the filter type that PreferencesTemplate wraps. Each call runs its request and
 * the toResultData conversion on the IO dispatcher. No state is kept between calls.
 */
package com.bribevan.data.repositories

import app.common.toResultData
import app.data.Resource
import app.repository.DeckFilterTemplateApi
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreferencesRepository(
    private val iRequests: BribeVanApi) : DeckFilterTemplateApi {

    /**
     * Shared by all methods, so the network work and its conversion run off the caller's
     * dispatcher while the caller suspends.
     */
    private val scope = Dispatchers.IO

    /**
     * Takes no arguments and returns every template the endpoint sends, in one ArrayList.
     */
    override suspend fun getVesselFilterTemplates(): Resource<ArrayList<PreferencesTemplate<DeckVesselFilter>>> {
        return withContext(scope) {
            iRequests.getDeckVesselFilter().toResultData()
        }
    }

    override suspend fun createVesselFilterTemplate(filter: DeckVesselFilter): Resource<PreferencesTemplate<DeckVesselFilter>> {
        return withContext(scope) {
            iRequests.saveDeckVesselFilter(filter).toResultData()
        }
    }

    /**
     * filterId and filter pass to the API unchanged, in that order.
     */
    override suspend fun updateVesselFilterTemplate(filterId: String, filter: DeckVesselFilter): Resource<PreferencesTemplate<DeckVesselFilter>> {
        return withContext(scope) {
            iRequests.updateDeckVesselFilter(filterId, filter).toResultData()
        }
    }

    override suspend fun getCargoFilterTemplates(): Resource<ArrayList<PreferencesTemplate<DeckCargoFilter>>> {
        return withContext(scope) {
            iRequests.getDeckCargoFilter().toResultData()
        }
    }

    override suspend fun createCargoFilterTemplate(filter: DeckCargoFilter): Resource<PreferencesTemplate<DeckCargoFilter>> {
        return withContext(scope) {
            iRequests.saveDeckCargoFilter(filter).toResultData()
        }
    }

    /**
     * As with the vessel update, the id comes first and the new filter body second.
     */
    override suspend fun updateCargoFilterTemplate(filterId: String, filter: DeckCargoFilter): Resource<PreferencesTemplate<DeckCargoFilter>> {
        return withContext(scope) {
            iRequests.updateDeckCargoFilter(filterId, filter).toResultData()
        }
    }

    override suspend fun getCargoFilterTemplate(filterId: String): Resource<PreferencesTemplate<DeckCargoFilter>> {
        return withContext(scope) {
            iRequests.deleteDeckCargoFilter(filterId).toResultData()
        }
    }
}
