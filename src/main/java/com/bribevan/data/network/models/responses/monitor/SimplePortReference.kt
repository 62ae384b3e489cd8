/*
 * Holds a minimal port reference of id, name and area-parent flag. It can be used wherever
 * AreaParentAware is expected, and its fields are also written inline inside
 * OneMultiPortResponse's parcel. The secondary constructor copies those three values from any
 * AreaParentAware. Equality covers all three fields, while hashing uses only the id.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import app.contracts.AreaParentAware
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SimplePortReference(
        @SerializedName("_id") override val id: String? = null,
        override val name: String? = null,
        override val areaParent: Boolean = false
) : AreaParentAware, Cloneable, Serializable, Parcelable {

    constructor(port: AreaParentAware) : this(port.id, port.name, port.areaParent)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as SimplePortReference
        if (id != other.id) return false
        if (name != other.name) return false
        if (areaParent != other.areaParent) return false

        return true
    }

    override fun hashCode(): Int = id?.hashCode() ?: 0

    override fun toString(): String = name ?: ""

    /**
     * Object.clone makes a shallow field copy; because every field is a val of an immutable type,
     * the copy acts as a separate instance.
     */
    public override fun clone(): SimplePortReference = super.clone() as SimplePortReference

    override fun describeContents() = 0

    /**
     * OneMultiPortResponse writes these three values right after its own null marker, so changing
     * this order also changes that class's parcel layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeInt(if (areaParent) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SimplePortReference> {
        override fun createFromParcel(parcel: Parcel): SimplePortReference {
            return SimplePortReference(
                    id = parcel.readString(),
                    name = parcel.readString(),
                    areaParent = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SimplePortReference?> = arrayOfNulls(size)
    }
}
