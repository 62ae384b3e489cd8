package com.bribevan.data.repositories

import com.bribevan.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreferencesRepository(
    private val iRequests: BribeVanApi) : DeckFilterTemplateApi {

    /**
     * Every call below switches to this IO dispatcher, so callers may invoke these suspend
     * functions from the main thread; the caller stays suspended until the request and its
     * conversion finish.
     */
    private val scope = Dispatchers.IO

    override suspend fun getDeckVesselFilters(): Resource<ArrayList<PreferencesTemplate<DeckVesselFilter>>> {
        return withContext(scope) {
            iRequests.getDeckVesselFilters().toResultData()
        }
    }

    override suspend fun createDeckVesselFilter(filter: DeckVesselFilter): Resource<PreferencesTemplate<DeckVesselFilter>?> {
        return withContext(scope) {
            iRequests.saveDeckVesselFilter(filter).toResultData()
        }
    }

    /**
     * A null filterId is forwarded to the API unchanged; nothing here checks it.
     */
    override suspend fun updateDeckVesselFilter(filterId: String?, filter: DeckVesselFilter): Resource<PreferencesTemplate<DeckVesselFilter>?> {
        return withContext(scope) {
            iRequests.updateDeckVesselFilter(filterId, filter).toResultData()
        }
    }

    override suspend fun getDeckCargoFilters(): Resource<ArrayList<PreferencesTemplate<DeckCargoFilter>>> {
        return withContext(scope) {
            iRequests.getDeckCargoFilters().toResultData()
        }
    }

    override suspend fun createDeckCargoFilter(filter: DeckCargoFilter): Resource<PreferencesTemplate<DeckCargoFilter>?> {
        return withContext(scope) {
            iRequests.saveDeckCargoFilter(filter).toResultData()
        }
    }

    override suspend fun updateDeckCargoFilter(filterId: String?, filter: DeckCargoFilter): Resource<PreferencesTemplate<DeckCargoFilter>?> {
        return withContext(scope) {
            iRequests.updateDeckCargoFilter(filterId, filter).toResultData()
        }
    }

    /**
     * Unlike the update calls, deletion takes a non-null id, so a null id is refused at compile
     * time instead of reaching the API.
     */
    override suspend fun deleteDeckCargoFilter(filterId: String): Resource<PreferencesTemplate<DeckCargoFilter>?> {
        return withContext(scope) {
            iRequests.deleteDeckCargoFilter(filterId).toResultData()
        }
    }
}
