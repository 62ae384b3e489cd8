/*
 * Represents a cargo type with a packing count and its packing list held as a JSON string, so the
 * list can be parcelled and compared as one field. The secondary constructor serializes a list
 * with Gson into packingJson, and the packingList getter parses it back with the same list type.
 * Parcelling writes and reads id, name, count and JSON in one fixed order.
 */
package com.bribevan.data.db.entities

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bribevan.data.network.models.responses.cargo.Packing
import java.lang.reflect.Type

class CargoType(
    override val id: String,
    override val name: String,
    val packingCount: Int,
    var packingJson: String? = null
) : Identifiable, Parcelable {
    constructor(id: String, name: String, packingCount: Int, packingList: MutableList<Packing>?) :
            this(id, name, packingCount) {
        // Runs after the primary constructor and overwrites its null default with the serialized
        // list.
        packingJson = Gson().toJson(packingList, packingListType)
    }

    val packingList: MutableList<Packing>?
        get() = Gson().fromJson(packingJson, packingListType)

    private val packingListType: Type
        get() = object : TypeToken<List<Packing?>?>() {
        }.type

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val cargoType = o as CargoType

        if (id != cargoType.id) return false
        if (name != cargoType.name) return false
        if (packingCount != cargoType.packingCount) return false
        // Compares the JSON text, so the same packings in a different order make the two types
        // unequal.
        if (!packingJson.equals(cargoType.packingJson)) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(packingCount)
        out.writeString(packingJson)
    }

    private class CargoTypeCreator : Parcelable.Creator<CargoType> {
        override fun createFromParcel(`in`: Parcel): CargoType {
            return CargoType(
                `in`.readString(), `in`.readString(), `in`.readInt(), `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<CargoType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CargoType> = CargoTypeCreator()
    }
}
