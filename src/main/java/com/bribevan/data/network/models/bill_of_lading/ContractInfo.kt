/*
 * Models the contract part of a bill of lading as a set of MutableField entries, each pairing a
 * stored value type with a view type. For most entries the two types match. Ship name, ports and
 * cargo use a separate view type; cargo, for example, stores a list of BLCargoItem but is viewed
 * as a CargoView. Gson maps each JSON key to the property name unless @SerializedName gives
 * another key.
 */
package com.bribevan.data.network.models.bill_of_lading

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import java.io.Serializable
import java.util.Date

class ContractInfo(
    shipName: MutableField<String, SimpleReference>,
    pol: MutableField<String, SimplePortReference>,
    pod: MutableField<String, SimplePortReference>,
    laycan: MutableField<Laycan, Laycan>,
    freight: MutableField<String, String>,
    remarks: MutableField<ArrayList<BillOfLadingRemark>, ArrayList<BillOfLadingRemark>>,
    qty: MutableField<Qty, Qty>,
    cargo: MutableField<ArrayList<BLCargoItem>, CargoView>,
    consigneeCompany: MutableField<EditableCompany, EditableCompany>,
    notifyCompanies: MutableField<ArrayList<EditableCompany>, ArrayList<EditableCompany>>,
    shipperCompany: MutableField<EditableCompany, EditableCompany>,
    dateShippedOnBoard: MutableField<Date, Date>?
) {
    val shipName: MutableField<String, SimpleReference> = shipName
    /**
     * The JSON keys for the two ports are upper case "POL" and "POD", unlike the other properties.
     */
    @SerializedName("POL") val pol: MutableField<String, SimplePortReference> = pol
    @SerializedName("POD") val pod: MutableField<String, SimplePortReference> = pod
    val laycan: MutableField<Laycan, Laycan> = laycan
    val freight: MutableField<String, String> = freight
    val remarks: MutableField<ArrayList<BillOfLadingRemark>, ArrayList<BillOfLadingRemark>> = remarks
    val qty: MutableField<Qty, Qty> = qty
    val cargo: MutableField<ArrayList<BLCargoItem>, CargoView> = cargo
    val consigneeCompany: MutableField<EditableCompany, EditableCompany> = consigneeCompany
    val notifyCompanies: MutableField<ArrayList<EditableCompany>, ArrayList<EditableCompany>> = notifyCompanies
    val shipperCompany: MutableField<EditableCompany, EditableCompany> = shipperCompany
    /**
     * This is the only nullable entry, so callers must check for null before reading it.
     */
    val dateShippedOnBoard: MutableField<Date, Date>? = dateShippedOnBoard

    /**
     * Serializable is required because MutableField bounds both of its type arguments by
     * Serializable.
     */
    class Qty(
        val weight: Double,
        val volume: Double
    ) : Serializable

    /**
     * Reads id from the "_id" key and a list of strings from the "name" key.
     */
    class CargoView(
        @SerializedName("_id") val id: String,
        @SerializedName("name") val names: List<String>
    ) : Serializable
}
