/*
 * Synchronizes reference lists from the server into the local database and into preferences.
 * updateAllReferences starts one loader per list in parallel. It then awaits them in a fixed
 * sequence and hands each result to a private update method, which maps responses to entities and
 * inserts them on the IO dispatcher; subscribe prices instead go to preferences as JSON. After the
 * references it may cache the latest news item, refreshes the profile of an authorized session,
 * and finally records completion and the current time. updateProfile resets chat data only when
 * the stored and fetched activeProducts differ.
 */
package com.bribevan.data.network

import android.content.SharedPreferences
import android.text.TextUtils
import androidx.core.content.edit
import app.common.AppLogger
import app.common.ModelMapper
import app.common.Session
import app.model.common.FeatureFlags
import app.repository.ReferenceRepository
import app.util.DateUtils
import com.google.gson.Gson
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.CargoType
import com.bribevan.data.db.entities.Country2
import com.bribevan.data.db.entities.Organization
import com.bribevan.data.db.entities.PhoneCode
import com.bribevan.data.db.entities.RateAbbreviation
import com.bribevan.data.db.entities.RateDimension
import com.bribevan.data.db.entities.RateSpeed
import com.bribevan.data.db.entities.RateTerm
import com.bribevan.data.db.entities.Sector
import com.bribevan.data.db.entities.TimeContract
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.exceptions.NotFoundException
import com.bribevan.data.network.models.responses.CountryResponse
import com.bribevan.data.network.models.responses.OrganizationResponse
import com.bribevan.data.network.models.responses.SectorResponse
import com.bribevan.data.network.models.responses.TermsEntities
import com.bribevan.data.network.models.responses.cargo.CargoTypeResponse
import com.bribevan.data.network.models.responses.news.NewsModel
import com.bribevan.data.network.models.responses.news.NewsWordPressModel
import com.bribevan.data.network.models.responses.subscribe.SubscribePricesResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse as TimeContractResponse
import com.bribevan.data.network.models.responses.time_terms.TimeTermResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse as VoyageContractResponse
import com.bribevan.data.network.models.responses.voyage_terms.VoyageTermResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class SynchronizationManager(
        private val appDatabase: AppDatabase,
        private val preferences: SharedPreferences,
        private val session: Session,
        private val repository: ReferenceRepository,
        private val chatSyncUtils: ChatSyncUtils
) {

    /**
     * Holds a dispatcher rather than a scope; each withContext block below uses it so the DAO
     * inserts run on the IO pool.
     */
    private val scope = Dispatchers.IO

    /**
     * The loaders below fetch each reference list through this repository.
     */
    fun getRepository(): ReferenceRepository = repository

    // region Update reference data in the local db
    private suspend fun updateCountries(countries: List<CountryResponse>?): Unit? {
        // A null list returns null and an empty list returns Unit, and neither touches the
        // database, so existing rows stay as they were.
        return countries?.let {
            if (it.isNotEmpty()) {

                val countryEntities = ArrayList<Country2>(it.size)
                // The capacity only presizes for three codes per country, and more codes simply
                // grow the list; 200 countries start with 600 slots.
                val phoneCodeEntities = ArrayList<PhoneCode>(it.size * 3)
                it.forEach { response ->
                    countryEntities.add(Country2(id = response.id, name = response.name, code = response.code, continent = response.continent))
                    // A country whose phone code list is null or empty contributes only its
                    // Country2 row.
                    response.phoneCode?.let { phoneCodes ->
                        if (phoneCodes.isNotEmpty()) {
                            // Each code becomes its own PhoneCode carrying the parent's id; a
                            // country with id 5 and two codes yields two rows, both with countryId
                            // 5.
                            phoneCodeEntities.addAll(phoneCodes.map { PhoneCode(it, countryId = response.id) })
                        }
                    }
                }
                // Countries are written before the phone codes that refer to their ids, both
                // inside one IO switch.
                withContext(scope) {
                    appDatabase.placeDao.insertAll(countryEntities)
                    appDatabase.tripDao.insertAll(phoneCodeEntities)
                }
            }
        }
    }

    private suspend fun updateSectors(sectors: List<SectorResponse>?): Unit? {
        return sectors?.let {
            if (it.isNotEmpty()) {

                val sectorsEntities = ArrayList<Sector>(it.size)
                it.forEach {
                    // The mapper result is asserted non-null. A null for any item throws, and
                    // since nothing here catches it, the throw cancels the whole coroutineScope in
                    // updateAllReferences.
                    sectorsEntities.add(ModelMapper.toSectorEntity(it)!!)
                }
                withContext(scope) {
                    appDatabase.portDao.insertAll(sectorsEntities)
                }
            }
        }
    }

    private suspend fun updateOrganizations(organizations: List<OrganizationResponse>?): Unit? {
        return organizations?.let {
            if (it.isNotEmpty()) {

                val organizationEntities = ArrayList<Organization>(it.size)
                it.forEach {
                    // Same non-null assertion as for sectors, with the same effect on the
                    // surrounding sync.
                    organizationEntities.add(ModelMapper.toOrganizationEntity(it)!!)
                }
                withContext(scope) {
                    appDatabase.productDao.insertAll(organizationEntities)
                }
            }
        }
    }

    private suspend fun updateCargoTypes(cargoTypes: List<CargoTypeResponse>?): Unit? {
        return cargoTypes?.let {
            if (it.isNotEmpty()) {

                val cargoTypesEntities = ArrayList<CargoType>(it.size)
                it.forEach {
                    // Only id, name, details and packing are copied from each response.
                    cargoTypesEntities.add(CargoType(it.id, it.name, it.details, it.packing))
                }
                withContext(scope) {
                    appDatabase.contactDao.insertAll(cargoTypesEntities)
                }
            }
        }
    }

    private suspend fun updateVoyageTerms(voyageTerms: List<VoyageTermResponse>?): Unit? {
        return voyageTerms?.let {
            if (it.isNotEmpty()) {

                val voyageTermsEntities = ArrayList<VoyageTerm>(it.size)
                it.forEach {
                    // The entity is built directly from the response object, so the field mapping
                    // lives in VoyageTerm's constructor.
                    voyageTermsEntities.add(VoyageTerm(it))
                }
                withContext(scope) {
                    appDatabase.vesselDao.insertAll(voyageTermsEntities)
                }
            }
        }
    }

    /**
     * VoyageContractResponse and TimeContractResponse are both import aliases of one
     * ContractResponse type. The two lists share a shape and differ only in the entity and DAO
     * they end up in.
     */
    private suspend fun updateVoyageContracts(voyageContracts: List<VoyageContractResponse>?): Unit? {
        return voyageContracts?.let {
            if (it.isNotEmpty()) {

                val voyageContractsEntities = ArrayList<VoyageContract>(it.size)
                it.forEach {
                    voyageContractsEntities.add(VoyageContract(id = it.id, name = it.name))
                }
                withContext(scope) {
                    appDatabase.profileDao.insertAll(voyageContractsEntities)
                }
            }
        }
    }

    /**
     * Unlike the list updaters, there is no empty check here. A non-null TermsEntities always runs
     * all four seeders in this order, each handed its own sub-list as it is.
     */
    private suspend fun updateLDRateEntities(termsEntities: TermsEntities?) {
        termsEntities?.let {
            withContext(scope) {
                RateAbbreviation.seeder.seed(appDatabase, it.abbreviations)
                RateDimension.seeder.seed(appDatabase, it.dimensions)
                RateSpeed.seeder.seed(appDatabase, it.speeds)
                RateTerm.seeder.seed(appDatabase, it.terms)
            }
        }
    }

    private suspend fun updateTimeTerms(timeTerms: List<TimeTermResponse>?): Unit? {
        return timeTerms?.let {
            if (it.isNotEmpty()) {

                val timeTermsEntities = ArrayList<TimeTerm>(it.size)
                it.forEach {
                    // As with voyage terms, the mapping is done by the TimeTerm constructor.
                    timeTermsEntities.add(TimeTerm(it))
                }
                withContext(scope) {
                    appDatabase.shipmentDao.insertAll(timeTermsEntities)
                }
            }
        }
    }

    private suspend fun updateTimeContracts(timeContracts: List<TimeContractResponse>?): Unit? {
        return timeContracts?.let {
            if (it.isNotEmpty()) {

                val timeContractsEntities = ArrayList<TimeContract>(it.size)
                it.forEach {
                    // Only id and name are kept per contract, mirroring voyage contracts.
                    timeContractsEntities.add(TimeContract(id = it.id, name = it.name))
                }
                withContext(scope) {
                    appDatabase.alertDao.insertAll(timeContractsEntities)
                }
            }
        }
    }
    // endregion

    private suspend fun loadLastNews() {
        // Only the first item is kept, and a null or empty list leaves the previously stored news
        // in place. Any error, including from the request, is logged and swallowed, so news never
        // aborts the sync.
        try {
            val news = repository.getNews()
            val lastNews = news?.getOrNull(0)
            if (lastNews != null) {
                val newsModel = lastNews.toNewsModel()
                preferences.edit {
                    // The mapped NewsModel is stored as a Gson JSON string under this key.
                    putString("PreferencesHelper.KEY_LAST_NEWS", Gson().toJson(newsModel))
                }
            }
        } catch (error: Throwable) {
            AppLogger.logThrowable(error)
        }
    }

    /**
     * Title and excerpt have only the entity &#8220; replaced with a plain double quote, and the
     * excerpt also loses its <p> and </p> tags. For example, "<p>Hi</p>" becomes "Hi". Other
     * entities and tags stay, the content is kept raw, and missing parts become empty strings.
     */
    private fun NewsWordPressModel.toNewsModel(): NewsModel {
        return NewsModel(
                id = id,
                title = title?.rendered?.replace("&#8220;", "\"") ?: "",
                description = content?.rendered ?: "",
                shortDescription = excerpt?.rendered?.replace("<p>", "")?.replace("</p>", "")?.replace("&#8220;", "\"") ?: "",
                publishDate = DateUtils.parseDate(date_gmt, "yyyy-MM-dd'T'HH:mm:ss")
        )
    }

    /**
     * TextUtils.isEmpty is true for both null and empty, so token!! cannot fail past the check.
     * session.id!! still throws if an authorized session has no id.
     */
    suspend fun updateUserToken(token: String?) {
        // update user token for the authorized user
        if (session.isAuthorized && !TextUtils.isEmpty(token)) {
            repository.addDeviceToken(token!!, session.id!!)
        }
    }

    suspend fun updateAllReferences() {
        coroutineScope {
            // all references are requested in parallel and stored one by one
            val countriesDeferred = async { CountriesLoader(this@SynchronizationManager).load() }
            val sectorsDeferred = async { SectorsLoader(this@SynchronizationManager).load() }
            val organizationsDeferred = async { OrganizationsLoader(this@SynchronizationManager).load() }
            val cargoTypesDeferred = async { CargoTypesLoader(this@SynchronizationManager).load() }
            val voyageTermsDeferred = async { VoyageTermsLoader(this@SynchronizationManager).load() }
            val voyageContractsDeferred = async { VoyageContractsLoader(this@SynchronizationManager).load() }
            val ldRateDeferred = async { LDRateEntitiesLoader(this@SynchronizationManager).load() }
            val timeTermsDeferred = async { TimeTermsLoader(this@SynchronizationManager).load() }
            val timeContractsDeferred = async { TimeContractsLoader(this@SynchronizationManager).load() }
            val subscribePricesDeferred = async { SubscribePricesLoader(this@SynchronizationManager).load() }

            // Results are stored in this fixed order, so storing waits for countries even if later
            // lists arrived first. An exception rethrown by await, or raised by an updater, leaves
            // the scope and skips everything after it, including the completion flag.
            updateCountries(countriesDeferred.await())
            updateSectors(sectorsDeferred.await())
            updateOrganizations(organizationsDeferred.await())
            updateCargoTypes(cargoTypesDeferred.await())
            updateVoyageTerms(voyageTermsDeferred.await())
            updateVoyageContracts(voyageContractsDeferred.await())
            updateLDRateEntities(ldRateDeferred.await())
            updateTimeTerms(timeTermsDeferred.await())
            updateTimeContracts(timeContractsDeferred.await())
            saveSubscribePrices(subscribePricesDeferred.await())
        }

        // News is fetched only while the flag is off, and only after every reference has been
        // stored.
        if (!FeatureFlags.isEnabled) {
            loadLastNews()
        }

        // trying to update the profile
        if (session.isAuthorized) {
            // Profile errors are logged and do not stop the completion flags from being written.
            try {
                updateProfile()
            } catch (error: Throwable) {
                AppLogger.logThrowable(error)
                // Only a NotFoundException for the profile ends the session.
                if (error is NotFoundException) {
                    session.logout()
                }
            }
        }

        // marking references as synchronized
        preferences.edit {
            // Reached only when no reference step threw; the timestamp is wall-clock milliseconds.
            putBoolean("PreferencesHelper.KEY_FULL_LOAD_COMPLETED", true)
            putLong("PreferencesHelper.KEY_TIME_OF_LAST_UPDATE", System.currentTimeMillis())
        }
    }

    suspend fun updateProfile() {
        // Also returns early when the fetched profile is null, leaving the saved profile as it is.
        if (!session.isAuthorized) {
            return
        }
        val profileResponse = repository.getProfile() ?: return
        val savedProfile = session.profile
        // The comparison uses ==. With no saved profile the left side is null, so that case counts
        // as unchanged only when the fetched activeProducts is also null.
        if (savedProfile?.activeProducts == profileResponse.activeProducts) {
            session.updateProfile(profileResponse)
            return
        }
        // On a change, chat data is wiped and rebuilt before the new profile is stored, so these
        // three calls run while the session still holds the old profile.
        chatSyncUtils.deleteAllChatData()
        chatSyncUtils.chatInitialization()
        chatSyncUtils.messagesInitialization()
        session.updateProfile(profileResponse)
    }

    /**
     * A null response leaves previously saved prices untouched; otherwise the whole response is
     * stored as JSON.
     */
    private fun saveSubscribePrices(subscribePricesResponse: SubscribePricesResponse?) {
        subscribePricesResponse?.let {
            preferences.edit {
                putString("PreferencesHelper.KEY_SUBSCRIBE_PRICES", Gson().toJson(it))
            }
        }
    }
}
