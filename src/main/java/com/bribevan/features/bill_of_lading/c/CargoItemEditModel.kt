package com.bribevan.features.bill_of_lading.c

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One cargo item of a bill of lading as the cargo editor and viewer show it: CargoItemMapper
 * copies it from and back into a BLCargoItem and its pack.
 */
@Parcelize
class CargoItemEditModel(
    var cargoName: String? = null,
    var propelled: Boolean? = null,
    var totalWeight: Double? = null,
    var totalWeightUnit: String? = null,
    var totalVolume: Double? = null,
    var totalVolumeUnit: String? = null,
    var height: Double? = null,
    var heightUnit: String? = null,
    var width: Double? = null,
    var widthUnit: String? = null,
    var vWeight: Double? = null,
    var weightUnit: String? = null,
    var length: Double? = null,
    var lengthUnit: String? = null,
    var qty: Int? = null,
    var qtyInPackage: Int? = null,
    var packagesQty: Int? = null,
    var stackable: Boolean? = null,
    var tiers: Int? = null,
    var imdg: Double? = null
) : Parcelable
