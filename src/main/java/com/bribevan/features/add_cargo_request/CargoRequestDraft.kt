/*
 * Holds the new cargo request form in a SavedStateHandle, one key per section, and copies it to
 * and from SharedPreferences as Gson JSON. When a key is missing, the getters fall back to
 * defaults: one loading and one discharging port row, an empty cargo list, and null for rates,
 * terms and attachments. saveDraft reads through these getters, so untouched sections are written
 * as their defaults. restoreDraft writes back through the setters only when the ready flag is
 * true, and clearDraft resets the flag and nulls each stored string. Attachments are kept in the
 * handle but not written to preferences.
 */
package com.bribevan.features.add_cargo_request

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.cargo.freight.PortSide
import com.google.gson.Gson
import com.bribevan.data.network.models.cargo_request.cargo_details.AttachmentsModel
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.model.TermsDataModel

class CargoRequestDraft(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    fun getAttachmentsModel(): AttachmentsModel? {
        return savedStateHandle.get("attachmentsModel")
    }

    fun setAttachmentsModel(attachmentsModel: AttachmentsModel?) {
        savedStateHandle.set("attachmentsModel", attachmentsModel)
    }

    fun getCargoDescriptionModels(): List<CargoDescriptionModel> {
        // A missing key gives a new empty list rather than null, so callers can iterate without a
        // check.
        return savedStateHandle.get("cargoDescriptionModels") ?: ArrayList()
    }

    fun setCargoDescriptionModels(value: List<CargoDescriptionModel>) {
        savedStateHandle.set("cargoDescriptionModels", value)
    }

    fun getDischargingPortModels(): List<PortAndDatesModel> {
        // The default is a single PortAndDatesModel for PortSide.POD, so the form starts with one
        // discharging port entry.
        return savedStateHandle.get("dischargingPortModels") ?: mutableListOf(
            PortAndDatesModel(
                PortSide.POD,
                false
            )
        )
    }

    fun setDischargingPortModels(value: List<PortAndDatesModel>) {
        savedStateHandle.set("dischargingPortModels", value)
    }

    fun getLoadingDischargingRateModel(): LoadingDischargingRateModel? {
        return savedStateHandle.get("loadingDischargingRateModel")
    }

    fun setLoadingDischargingRateModel(loadingDischargingRateModel: LoadingDischargingRateModel?) {
        savedStateHandle.set("loadingDischargingRateModel", loadingDischargingRateModel)
    }

    fun getLoadingPortModels(): List<PortAndDatesModel> {
        // The default is a single PortAndDatesModel for PortSide.POL, so the form starts with one
        // loading port entry.
        return savedStateHandle.get("loadingPortModels") ?: mutableListOf(
            PortAndDatesModel(
                PortSide.POL,
                false
            )
        )
    }

    fun setLoadingPortModels(value: List<PortAndDatesModel>) {
        savedStateHandle.set("loadingPortModels", value)
    }

    fun getTermsDataModel(): TermsDataModel? {
        return savedStateHandle.get("termsDataModel")
    }

    fun setTermsDataModel(termsDataModel: TermsDataModel?) {
        savedStateHandle.set("termsDataModel", termsDataModel)
    }

    /**
     * In SharedPreferences, putString with null removes the key. The false flag makes restoreDraft
     * skip restoring.
     */
    fun clearDraft(preferences: SharedPreferences) {
        preferences.edit {
            putBoolean("PreferencesHelper.PREF_NEW_CARGO_READY", false)
            putString("PreferencesHelper.PREF_NEW_CARGO_LOADING_PORTS", null)
            putString("PreferencesHelper.PREF_NEW_CARGO_UNLOADING_PORTS", null)
            putString("PreferencesHelper.PREF_NEW_CARGO_CARGO_MODEL", null)
            putString("PreferencesHelper.PREF_NEW_CARGO_RATES", null)
            putString("PreferencesHelper.PREF_NEW_CARGO_TERMS", null)
        }
    }

    /**
     * Each section is serialized at call time. The KTX edit block applies the batch asynchronously
     * because commit defaults to false.
     */
    fun saveDraft(gson: Gson, preferences: SharedPreferences) {
        preferences.edit {
            putBoolean("PreferencesHelper.PREF_NEW_CARGO_READY", true)
            putString("PreferencesHelper.PREF_NEW_CARGO_LOADING_PORTS", gson.toJson(getLoadingPortModels()))
            putString("PreferencesHelper.PREF_NEW_CARGO_UNLOADING_PORTS", gson.toJson(getDischargingPortModels()))
            putString("PreferencesHelper.PREF_NEW_CARGO_CARGO_MODEL", gson.toJson(getCargoDescriptionModels()))
            putString("PreferencesHelper.PREF_NEW_CARGO_RATES", gson.toJson(getLoadingDischargingRateModel()))
            putString("PreferencesHelper.PREF_NEW_CARGO_TERMS", gson.toJson(getTermsDataModel()))
        }
    }

    fun restoreDraft(gson: Gson, preferences: SharedPreferences) {
        // The flag gates the whole restore, so a cleared or never-saved draft leaves the handle's
        // current values in place.
        if (preferences.getBoolean("PreferencesHelper.PREF_NEW_CARGO_READY", false)) {
            // The TypeToken subclasses keep the generic element types, so Gson builds lists of
            // PortAndDatesModel and CargoDescriptionModel rather than lists of raw maps.
            val portListType = PortListType().type
            val cargoDescriptionListType = CargoDescriptionListType().type

            setLoadingPortModels(
                gson.fromJson(
                    preferences.getString("PreferencesHelper.PREF_NEW_CARGO_LOADING_PORTS", null),
                    portListType
                )
            )

            setDischargingPortModels(
                gson.fromJson(
                    preferences.getString("PreferencesHelper.PREF_NEW_CARGO_UNLOADING_PORTS", null),
                    portListType
                )
            )

            setCargoDescriptionModels(
                gson.fromJson(
                    preferences.getString("PreferencesHelper.PREF_NEW_CARGO_CARGO_MODEL", null),
                    cargoDescriptionListType
                )
            )

            // Rates and terms are single objects, so their plain class is enough for Gson.
            setLoadingDischargingRateModel(
                gson.fromJson(
                    preferences.getString("PreferencesHelper.PREF_NEW_CARGO_RATES", null),
                    LoadingDischargingRateModel::class.java
                )
            )

            setTermsDataModel(
                gson.fromJson(
                    preferences.getString("PreferencesHelper.PREF_NEW_CARGO_TERMS", null),
                    TermsDataModel::class.java
                )
            )
        }

    }
}
