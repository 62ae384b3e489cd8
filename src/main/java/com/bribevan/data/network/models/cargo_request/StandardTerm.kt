/*
 * Represents one standard term by its index, a checked flag that defaults to true, and optional
 * selected values, and it can be deep-copied and parcelled. The clone method copies the object
 * shallowly through Object.clone and then gives the copy its own values list, so changing one
 * term's selections leaves the other term unchanged.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

data class StandardTerm (
    /** Index of a standard term */
    val index: Int,
    /** Checked status of a standard term */
    @field:SerializedName("checked")
    var isChecked: Boolean = true,
    /** Values selected for a standard term */
    var selectedValues: ArrayList<String>? = null
) : StringJsonRequest(), Parcelable, Cloneable {

    private fun cloneValuesList(list: List<String>): ArrayList<String> {
        return ArrayList(list)
    }

    public override fun clone(): StandardTerm {
        return try {
            val termClone = super.clone() as StandardTerm
            // Copying the list is enough because strings are immutable, and a null list stays null
            // in the copy.
            termClone.selectedValues = selectedValues?.let { cloneValuesList(it) }
            termClone
        } catch (e: CloneNotSupportedException) {
            // The class implements Cloneable, so the catch only turns the checked exception into
            // an error.
            throw InternalError()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(index)
        out.writeInt(if(isChecked) 1 else 0)
        // writeStringList writes a null list as length -1, and createStringArrayList reads that
        // back as null.
        out.writeStringList(selectedValues)
    }

    companion object CREATOR: Parcelable.Creator<StandardTerm> {
        override fun createFromParcel(parcel: Parcel) =
            StandardTerm(
                index = parcel.readInt(),
                isChecked = parcel.readInt() != 0,
                selectedValues = parcel.createStringArrayList()
            )

        override fun newArray(size: Int): Array<StandardTerm?> = arrayOfNulls(size)
    }
}
