/*
 * Carries two non-null unit strings, mt and gb, and parcels them in that order. createFromParcel
 * throws NullPointerException if either string read back is null.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class Units
@JvmOverloads
constructor(
    val mt: String,
    private val gb: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mt)
        parcel.writeString(gb)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Units> = object : Parcelable.Creator<Units> {
            override fun createFromParcel(p: Parcel) = Units(p.readString()!!, p.readString()!!)
            override fun newArray(size: Int): Array<Units?> = arrayOfNulls(size)
        }
    }
}
