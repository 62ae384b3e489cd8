/*
 * Stores the form data for one cargo entry and makes it Parcelable by hand. writeToParcel writes
 * the nine properties in declaration order. CREATOR.createFromParcel reads them back in exactly
 * that order, so the two must always change together. Nested values are written by their own
 * writeToParcel and rebuilt by their own CREATOR.
 */
package com.bribevan.features.add_cargo_request.model

import android.os.Parcel
import android.os.Parcelable
import app.model.FormField
import com.bribevan.data.db.entities.CargoType
import com.bribevan.data.network.models.cargo_request.PackingListItem
import com.bribevan.data.network.models.responses.cargo.Packing

/**
 * packingCategory and details are the only non-nullable properties, so they are written without a
 * presence marker.
 */
data class CargoDescriptionModel(
    var fields: List<FormField>? = null,
    var cargoName: String? = null,
    var packingCategory: String = "unpacked",
    var packs: List<Packing>? = null,
    var cargoNameId: String? = null,
    var details: Int = 0,
    var packing: Packing? = null,
    var cargoType: CargoType? = null,
    var packingList: ArrayList<PackingListItem>? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a 0/1 presence marker; lists also carry their size.
        val fieldList = fields
        if (fieldList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fieldList.size)
            for (field in fieldList) {
                // Elements are written back to back, and the reader relies on the size written
                // before them to know how many to read.
                field.writeToParcel(parcel, flags)
            }
        }
        // writeString accepts a null cargoName, but packingCategory is never null, which is why
        // the reader can use !! on it.
        parcel.writeString(cargoName)
        parcel.writeString(packingCategory)
        val packList = packs
        if (packList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(packList.size)
            for (pack in packList) {
                pack.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(cargoNameId)
        parcel.writeInt(details)
        val currentPacking = packing
        if (currentPacking == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A null packing writes a single 0 and nothing more; otherwise a 1 comes before the
            // nested object.
            currentPacking.writeToParcel(parcel, flags)
        }
        val currentCargoType = cargoType
        if (currentCargoType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            currentCargoType.writeToParcel(parcel, flags)
        }
        val items = packingList
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (item in items) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<CargoDescriptionModel> {
        override fun createFromParcel(parcel: Parcel): CargoDescriptionModel {
            // For example, two fields and null packs read as 1, 2, two FormFields, cargoName,
            // packingCategory, then 0 for packs.
            val fields = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<FormField>(size).apply {
                    repeat(size) { add(FormField.CREATOR.createFromParcel(parcel)) }
                }
            }
            val cargoName = parcel.readString()
            // This !! holds only for parcels written by writeToParcel above, which always writes a
            // non-null packingCategory.
            val packingCategory = parcel.readString()!!
            val packs = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Packing>(size).apply {
                    repeat(size) { add(Packing.CREATOR.createFromParcel(parcel)) }
                }
            }
            val cargoNameId = parcel.readString()
            val details = parcel.readInt()
            val packing = if (parcel.readInt() == 0) null else Packing.CREATOR.createFromParcel(parcel)
            val cargoType = if (parcel.readInt() == 0) null else CargoType.CREATOR.createFromParcel(parcel)
            val packingList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<PackingListItem>(size).apply {
                    repeat(size) { add(PackingListItem.CREATOR.createFromParcel(parcel)) }
                }
            }
            // Arguments are passed by position, so their order must match the constructor.
            return CargoDescriptionModel(
                fields,
                cargoName,
                packingCategory,
                packs,
                cargoNameId,
                details,
                packing,
                cargoType,
                packingList,
            )
        }

        override fun newArray(size: Int): Array<CargoDescriptionModel?> {
            // The array starts filled with nulls, as Parcelable.Creator expects.
            return arrayOfNulls(size)
        }
    }
}
