/*
 * Parcelable pair of nullable strings whose text form is the label alone, or an empty string when
 * the label is null.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class LabelValuePair(val label: String? = null, val value: String? = null) : Parcelable {

    override fun toString() = label ?: ""

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        out.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<LabelValuePair> {
        /**
         * Reads label then value, matching the write order in writeToParcel; reversing either side
         * would swap the two fields.
         */
        override fun createFromParcel(parcel: Parcel) = LabelValuePair(
                parcel.readString(),
                parcel.readString()
        )

        override fun newArray(size: Int): Array<LabelValuePair?> = arrayOfNulls(size)
    }
}
