/*
 * Holds an integer value and a lock flag as a Gson-mapped model that can also be parceled and
 * cloned; equality and hashing use only value, and the parcel stores value first, then the flag as
 * an int.
 */
package com.bribevan.data.network.models.responses.bids

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

class SubjectResponse(@SerializedName("value") var value: Int = 0,
                            @SerializedName("locked") var isLocked: Boolean = false): StringJsonRequest(),
    Parcelable, Cloneable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as SubjectResponse
        // isLocked is not compared, so two instances that differ only in the flag are equal.
        return value == other.value
    }


    override fun hashCode(): Int {
        // Returning value itself keeps equal instances hashing alike.
        return value
    }

    public override fun clone(): SubjectResponse {
        return try{
            super.clone() as SubjectResponse
        }catch (e: CloneNotSupportedException) {
            // If cloning fails, a fresh instance with value 0 and unlocked is returned instead of
            // a copy.
            SubjectResponse()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
        parcel.writeInt(if (isLocked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<SubjectResponse> {
        override fun createFromParcel(src: Parcel): SubjectResponse {
            return SubjectResponse(src.readInt(), src.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SubjectResponse?> {
            return arrayOfNulls(size)
        }
    }
}
