/*
 * Holds validation messages for a form field plus an optional numeric maximum, and parcels them.
 * The five strings are written in declaration order, followed by maxValue behind a 0/1 presence
 * flag. createFromParcel reads everything back in the same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class ValidationErrors
@JvmOverloads
constructor(
    val isNumeric: String? = null,
    private val gt0: String? = null,
    val isInt: String? = null,
    val totalVolume: String? = null,
    val totalWeight: String? = null,
    private var maxValue: Double? = null
) : Parcelable {

    // ValidationErrorsDeserializer stores the parsed maximum through setMaxValue after Gson has
    // built the object.
    fun getMaxValue(): Double? = maxValue
    fun setMaxValue(v: Double?) { maxValue = v }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isNumeric)
        parcel.writeString(gt0)
        parcel.writeString(isInt)
        parcel.writeString(totalVolume)
        parcel.writeString(totalWeight)
        val mv = maxValue
        // writeDouble cannot express null, so the flag is what lets a missing maximum survive the
        // round trip as null.
        if (mv == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(mv)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidationErrors> = object : Parcelable.Creator<ValidationErrors> {
            override fun createFromParcel(p: Parcel): ValidationErrors {
                return ValidationErrors(
                    p.readString(), p.readString(), p.readString(),
                    p.readString(), p.readString(),
                    if (p.readInt() == 0) null else p.readDouble()
                )
            }

            override fun newArray(size: Int): Array<ValidationErrors?> = arrayOfNulls(size)
        }
    }
}
