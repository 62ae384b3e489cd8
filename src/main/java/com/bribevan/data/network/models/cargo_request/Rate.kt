/*
 * Describes one loading or discharging rate: a CQD flag (serialized by Gson under the name cqd),
 * an optional quantity with its dimension, and three text fields whose setters turn empty input
 * into null. It can be shallow-cloned and written to a Parcel in field order.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

data class Rate(
        @SerializedName("cqd") var isCqd: Boolean = false,
        var quantity: Double? = null,
        var dimension: String? = null,
        private var speed: String? = null,
        private var abbreviation: String? = null,
        private var term: String? = null
) : StringJsonRequest(), Parcelable, Cloneable {

    fun getSpeed(): String? = speed

    // Blank values (ignoring case) are stored as null
    fun setSpeed(speed: String?) {
        // Only the exact empty string matches here; ignoring case changes nothing for it, and a
        // value such as " " is kept as given.
        this.speed = if ("".equals(speed, ignoreCase = true)) null else speed
    }

    fun getAbbreviation(): String? = abbreviation

    fun setAbbreviation(abbreviation: String?) {
        this.abbreviation = if ("".equals(abbreviation, ignoreCase = true)) null else abbreviation
    }

    fun getTerm(): String? = term

    fun setTerm(term: String?) {
        this.term = if ("".equals(term, ignoreCase = true)) null else term
    }

    /**
     * Rate implements Cloneable, so Object.clone copies every field; the catch only turns the
     * checked exception into an InternalError.
     */
    public override fun clone() = try {
        super.clone() as Rate
    } catch (ex: CloneNotSupportedException) {
        throw InternalError()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isCqd) 1 else 0)
        // Quantity is preceded by a presence flag because a null Double can't be written directly;
        // createFromParcel reads the flag before deciding whether to read the double.
        if (quantity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(quantity!!)
        }
        out.writeString(dimension)
        out.writeString(speed)
        out.writeString(abbreviation)
        out.writeString(term)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Rate> {
            override fun createFromParcel(parcel: Parcel) = Rate(
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )

            override fun newArray(size: Int): Array<Rate?> {
                return arrayOfNulls(size)
            }
        }
    }
}
