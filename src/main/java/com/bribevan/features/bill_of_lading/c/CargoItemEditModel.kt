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
) : Parcelable {
    // The mapper names these values after the pack's fields, the amend screen and the viewer
    // some of them their own way.
    var selfPropelled by this::propelled
    var unitsWeight by this::totalWeight
    var unitsWeightUnit by this::totalWeightUnit
    var unitsVolume by this::totalVolume
    var unitsVolumeUnit by this::totalVolumeUnit
    var unitHeight by this::height
    var unitHeightUnit by this::heightUnit
    var unitBeam by this::width
    var unitBeamUnit by this::widthUnit
    var unitWeight by this::vWeight
    var unitWeightUnit by this::weightUnit
    var unitLength by this::length
    var unitLengthUnit by this::lengthUnit
    var classNumber by this::imdg
    var unitsQuantity by this::qty
    var unitsPerBundleQuantity by this::qtyInPackage
    var bundlesQuantity by this::packagesQty
    val name get() = cargoName
    val quantity get() = qty
    val quantityInPackage get() = qtyInPackage
    val packagesQuantity get() = packagesQty
}
