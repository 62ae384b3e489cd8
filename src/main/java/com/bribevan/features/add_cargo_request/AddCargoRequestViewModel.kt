/*
 * Submits a new cargo request built from the form's models and, once the submission succeeds, may
 * create a default voyage terms set for the user. sendNewCargoRequest runs inside
 * viewModelScopeWithProgress and calls the cargo request API. On success it awaits
 * createDefaultTermsSet before setting submitted to true, and a failed submission goes to
 * errorMessage instead. The shared Session decides whether a terms set is created, and it receives
 * the settings the server returns.
 */
package com.bribevan.features.add_cargo_request

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.AppLogger
import app.common.Session
import app.data.Resource
import app.repository.CargoRequestApi
import app.repository.SettingsRepository
import com.bribevan.data.network.models.cargo_request.NewCargoRequest
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.cargo_request.cargo_details.AttachmentsModel
import com.bribevan.data.network.models.requests.CreateTermsSetRequest
import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse
import com.bribevan.data.network.models.responses.authorization.SettingsResponse
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.model.TermsDataModel

class AddCargoRequestViewModel(
    application: Application,
    private val session: Session,
    private val userRepository: SettingsRepository,
    private val requestRepository: CargoRequestApi
) :
    BaseViewModel(application) {

    /**
     * Set to true only after a successful submission and after the default terms set step has
     * finished, whether or not that step itself succeeded.
     */
    val submitted = MutableLiveData<Boolean>()

    /**
     * Returns early when the session is not authorized or voyage contracts already exist. A null
     * settings or voyage counts as having no contracts, so the set is created in that case. Any
     * failure here is only logged and never reaches the caller.
     */
    private suspend fun createDefaultTermsSet(termsDataModel: TermsDataModel) {
        if (session.isAuthorized.not()) return

        val ownerContracts: List<SettingsContractResponse>? = session.settings?.voyage?.contracts

        // A default terms set is only created while the user has no voyage contracts yet
        if (ownerContracts != null && ownerContracts.isNotEmpty()) return

        val contract = termsDataModel.contract

        val terms = Terms.createInstance(
            termsDataModel.standardTerms,
            termsDataModel.additionalTerms
        )

        // Wraps the form's contract id and name with the built terms under the label "default".
        val contractResponse = SettingsContractResponse(
            contract.id,
            contract.name,
            true,
            "default",
            terms
        )

        val request = CreateTermsSetRequest(SettingsResponse.TypeOfTerms.VOYAGE, contractResponse)
        val response = userRepository.createTermsSet(request)
        // Success stores the returned value in the session through updateSettings, while a failure
        // is only logged.
        if (response is Resource.Success) {
            session.updateSettings(response.value)
        } else if (response is Resource.Failure) {
            AppLogger.logThrowable(response.exception)
        }

    }

    fun sendNewCargoRequest(
        loadingPortModels: List<PortAndDatesModel>,
        dischargingPortModels: List<PortAndDatesModel>,
        cargoDescriptionModels: List<CargoDescriptionModel>,
        loadingDischargingRateModel: LoadingDischargingRateModel,
        termsDataModel: TermsDataModel,
        attachmentsModel: AttachmentsModel?
    ) {
        viewModelScopeWithProgress {
            val newCargoRequest = NewCargoRequest(
                loadingPortModels,
                dischargingPortModels,
                cargoDescriptionModels,
                loadingDischargingRateModel,
                termsDataModel,
                attachmentsModel
            )
            AppLogger.log2("NewCargoRequest: $newCargoRequest")
            val response = requestRepository.submitCargoRequest(newCargoRequest)
            if (response is Resource.Success) {
                // Awaited before submitted is set, so observers learn of the submission only after
                // the terms set attempt completes.
                createDefaultTermsSet(termsDataModel)
                submitted.value = true
            } else if (response is Resource.Failure) {
                // Uses postValue to hand the exception to errorMessage, and submitted keeps its
                // previous value on failure.
                errorMessage.postValue(response.exception)
            }
        }
    }

}
