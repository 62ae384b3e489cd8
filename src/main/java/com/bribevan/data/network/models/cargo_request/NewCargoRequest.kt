/*
 * Builds the body of a new cargo request from the form models. Port lists, cargo descriptions,
 * loading and discharging rates, terms and optional attachments are turned into private fields
 * when the object is constructed. The object has no public members, so its state is fixed once
 * construction finishes.
 */
package com.bribevan.data.network.models.cargo_request

import com.bribevan.data.network.models.cargo_request.cargo_details.AttachmentsModel
import com.bribevan.data.network.models.requests.MultiPortRequest
import com.bribevan.data.network.models.requests.StringJsonRequest
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.model.TermsDataModel
import java.util.ArrayList

class NewCargoRequest(
        loadingPortModels: List<PortAndDatesModel>,
        unloadingPortModels: List<PortAndDatesModel>,
        cargoDescriptionModels: List<CargoDescriptionModel>,
        loadingDischargingRateModel: LoadingDischargingRateModel,
        termsDataModel: TermsDataModel,
        attachmentsModel: AttachmentsModel?
) : StringJsonRequest() {

    private val loading = MultiPortRequest.createInstances(loadingPortModels)
    private val unloading = MultiPortRequest.createInstances(unloadingPortModels)
    /**
     * These non-null assertions, here and on the contract below, make construction throw a
     * NullPointerException if the terms model has no commission or no contract.
     */
    private val comm = termsDataModel.commission!!
    private val deductible = termsDataModel.isDeductible
    private val cargo = ArrayList<CargoItem>()
    private val ldRates = Rates.createInstance(loadingDischargingRateModel)
    private val contract = termsDataModel.contract!!.id
    private val terms = Terms.createInstance(termsDataModel)
    private var attachments: Attachments? = null

    /**
     * Attachments stay null unless at least one file is present, so a model with both files
     * missing adds nothing. Each file that is present contributes only its id, and a missing one
     * leaves its field null.
     */
    init {
        attachmentsModel?.let {
            if (it.drawingFile != null || it.packingListFile != null) {
                attachments = Attachments().apply {
                    drawingFile = it.drawingFile?.id
                    packingListFile = it.packingListFile?.id
                }
            }
        }
        // Cargo items keep the order of the description models, one item for each model.
        cargoDescriptionModels.forEach {
            cargo.add(CargoItem.createInstance(it))
        }
    }

    private class Attachments(
            internal var drawingFile: String? = null,
            internal var packingListFile: String? = null
    ) : StringJsonRequest()
}
