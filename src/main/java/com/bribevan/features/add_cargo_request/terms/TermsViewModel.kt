/*
 * Builds the list of voyage terms sets from the company and user settings held in the session,
 * lets the screen choose one, and exposes that set's contract, user-added terms and standard terms
 * as LiveData. termSets is filled once at construction and is cleared and refilled in place after
 * a create or update call returns new settings. Every selection path writes currentTermSetLiveData
 * before calling loadDataBySet, which reads it. Standard terms are then matched against local
 * database rows on the IO dispatcher and posted back.
 */
package com.bribevan.features.add_cargo_request.terms

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.cargo.freight.VoyageTermModel
import app.common.ModelMapper
import app.common.Session
import app.data.Resource
import app.repository.SettingsRepository
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.data.network.models.requests.CreateTermsSetRequest
import com.bribevan.data.network.models.requests.UpdateTermsSetRequest
import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse
import com.bribevan.data.network.models.responses.authorization.SettingsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TermsViewModel(
      application: Application,
      private val session: Session,
      private val appDatabase: AppDatabase,
      private val userRepository: SettingsRepository,
) : BaseViewModel(application) {
      /**
       * Set by addTermsSet before its request. It is cleared when the request fails, or when a
       * refresh selects it.
       */
      private var pendingTermSet: SettingsContractResponse? = null
      val contractList = appDatabase.profileDao.observeAll()
      val newTerms = MutableLiveData<ArrayList<String>>()
      val contractLiveData = MutableLiveData<VoyageContract?>()
      val termsSetsLoaded = MutableLiveData<Boolean?>()
      val currentTermSetLiveData = MutableLiveData<SettingsContractResponse?>()
      val standardTerms = MutableLiveData<ArrayList<VoyageTermModel>>()
      /**
       * Initialised from the session during construction. It stays the same list object, because
       * onSettingsUpdated clears and refills it rather than replacing it.
       */
      val termSets: ArrayList<SettingsContractResponse> = collectContracts()

      /**
       * Returns an empty list when the session is not authorized. Company sets come first and are
       * each marked fromCompany, and user sets are appended after them. For example, two company
       * sets plus one user set give three entries, and both company sets end with
       * isDefaultSettings false.
       */
      private fun collectContracts(): ArrayList<SettingsContractResponse> {
            val list = ArrayList<SettingsContractResponse>()
            if (!session.isAuthorized) {
                  return list
            }
            val contractsFromCompanySettings =
                  session.company?.settings?.voyage?.contracts
            if (!contractsFromCompanySettings.isNullOrEmpty()) {
                  contractsFromCompanySettings
                        .forEach { it.fromCompany = true }
                  // A lone company set is renamed in place through apply, so the object held in
                  // the session settings carries the new name too.
                  if (contractsFromCompanySettings.size == 1) {
                        contractsFromCompanySettings[0]
                              .apply {
                                    termsSetName = "Company defaults"
                              }.also {
                                    list += it
                              }
                  } else {
                        list += contractsFromCompanySettings
                  }
            }
            val contractsFromUserSettings: MutableList<SettingsContractResponse>? =
                  session.settings?.voyage?.contracts
            if (!contractsFromUserSettings.isNullOrEmpty()) {
                  // user sets take over the default flag from the company sets
                  list.forEach { it.isDefaultSettings = false }
                  list += contractsFromUserSettings
            }
            return list
      }

      /**
       * Returns silently if no set is selected. newTerms and contractLiveData are set at once on
       * the main thread, while standardTerms arrives later through postValue.
       */
      private fun loadDataBySet() {
            viewModelScope.launch {
                  val selectedSet: SettingsContractResponse =
                        currentTermSetLiveData.value
                              ?: return@launch
                  val cTerms = selectedSet.terms
                  val defaultTerms = cTerms?.defaultTerms
                  // A set without a contractName gets the title "empty".
                  val entityTitle =
                        selectedSet.contractName ?: "empty"
                  val entity = VoyageContract(selectedSet.id, entityTitle)
                  newTerms.value = cTerms?.userTerms?.let {
                        ModelMapper.toAdditionalTermValues(it)
                  } ?: arrayListOf()
                  contractLiveData.value = entity
                  // Clearing standardTerms here stops the standard terms of a previously selected
                  // set from staying on screen.
                  if (defaultTerms.isNullOrEmpty()) {
                        standardTerms.value = ArrayList()
                        return@launch
                  }
                  // Both non-null assertions rely on defaultTerms being non-empty, which means
                  // cTerms is non-null, and on cloneDefaultTerms returning a list.
                  val clonedTerms = cTerms!!.cloneDefaultTerms()!!
                  loadStandardTermsFromSettings(clonedTerms)
            }
      }

      /**
       * Fetches database rows by the settings' index values and keeps only the rows that have a
       * matching settings entry. The output follows the order in which the database returns the
       * rows, and settings entries with no row are dropped. postValue is used because this runs on
       * an IO thread.
       */
      private suspend fun loadStandardTermsFromSettings(defaultTermsFromSettings: List<StandardTerm>) {
            withContext(Dispatchers.IO) {
                  val indexes = defaultTermsFromSettings.map { it.index }
                  val allStandardTerms = appDatabase.vesselDao.getByIds(indexes)
                  val list = ArrayList<VoyageTermModel>(allStandardTerms.size)
                  for (standardTerm in allStandardTerms) {
                        val selected = defaultTermsFromSettings.find {
                              standardTerm.index == it.index
                        } ?: continue
                        list += VoyageTermModel(selected, standardTerm, true)
                  }
                  standardTerms.postValue(list)
            }
      }


      /**
       * Does nothing on null settings, so termsSetsLoaded is not set in that case.
       */
      private fun onSettingsUpdated(it: SettingsResponse?) {
            it?.let {
                  session.updateSettings(it)
                  termSets.clear()
                  termSets.addAll(collectContracts())
                  // Only addTermsSet sets pendingTermSet, so only a newly created set gets
                  // auto-selected after the refresh.
                  pendingTermSet?.let {
                        // Only updates the selection LiveData. loadDataBySet is not called here.
                        currentTermSetLiveData.value = pendingTermSet
                        pendingTermSet = null
                  }
                  termsSetsLoaded.value = true
            }
      }

      fun addTermsSet(termSet: SettingsContractResponse) {
            viewModelScopeWithProgress {
                  val request = CreateTermsSetRequest(
                        type = SettingsResponse.TypeOfTerms.VOYAGE,
                        contract = termSet,
                  )
                  // Stored before the request so that onSettingsUpdated can find it when the
                  // success result arrives.
                  pendingTermSet = termSet
                  when (val result = userRepository.createTermsSet(request)) {
                        is Resource.Success -> {
                              onSettingsUpdated(result.value)
                        }

                        is Resource.Failure -> {
                              pendingTermSet = null
                              errorMessage.postValue(result.exception)
                        }
                  }
            }
      }

      /**
       * Picks the first set flagged isDefaultSettings, otherwise the first set in the list.
       * Because user sets clear the flag on company sets, a user default is chosen over a company
       * one. Nothing happens when the list is empty.
       */
      fun selectDefaultTermSet() {
            if (termSets.isNotEmpty()) {
                  var defaultTermSet: SettingsContractResponse? = null
                  for (t in termSets) {
                        if (t.isDefaultSettings) {
                              defaultTermSet = t
                              break
                        }
                  }
                  currentTermSetLiveData.value = defaultTermSet ?: termSets.first()
                  loadDataBySet()
            }
      }

      fun onTermsSetSelected(termSet: SettingsContractResponse) {
            currentTermSetLiveData.value = termSet
            loadDataBySet()
      }

      /**
       * setName travels as a query parameter alongside the unchanged termsSet. pendingTermSet is
       * left untouched, so the refresh keeps the current selection.
       */
      fun updateTermsSet(
            termsSet: SettingsContractResponse,
            setName: String,
      ) {
            viewModelScopeWithProgress {
                  val request = UpdateTermsSetRequest(
                        type = SettingsResponse.TypeOfTerms.VOYAGE,
                        contract = termsSet,
                        query = UpdateTermsSetRequest.Query(termsSetName = setName),
                  )
                  when (val result = userRepository.updateTermsSet(request)) {
                        is Resource.Success -> {
                              onSettingsUpdated(result.value)
                        }

                        is Resource.Failure -> {
                              errorMessage.postValue(result.exception)
                        }
                  }
            }
      }
}
