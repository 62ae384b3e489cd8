/*
 * An id-and-name reference that Gson reads from the _id and name keys. It can copy any
 * Identifiable and parcels as two nullable strings.
 */
package com.bribevan.data.network.models

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SimpleReference (
    @SerializedName("_id")
    override val id: String? = null,
    @SerializedName("name")
    override val name: String? = null
    ) : Identifiable, Cloneable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleReference> {
            override fun createFromParcel(parcel: Parcel) = SimpleReference(
                id = parcel.readString(),
                name = parcel.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<SimpleReference>(size)
        }
    }

    /**
     * A null source gives a reference with both fields null.
     */
    constructor(
        source: Identifiable?
    ) : this(
        id = source?.id,
        name = source?.name
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SimpleReference

        return id == other.id &&
                name == other.name
    }

    /**
     * Hashing id alone stays consistent with equals, since equal references share an id.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * A null name prints as an empty string.
     */
    override fun toString() = name ?: ""

    /**
     * Makes a shallow copy that shares the same immutable strings; if cloning is refused, an empty
     * reference is returned instead.
     */
    public override fun clone(): SimpleReference = try {
        super.clone() as SimpleReference
    } catch (e: CloneNotSupportedException) {
        SimpleReference()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
