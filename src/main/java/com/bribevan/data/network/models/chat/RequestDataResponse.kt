/*
 * Holds request data parsed from JSON, where "id" maps to requestId, and can travel in a Parcel.
 * writeToParcel and CREATOR must write and read the same fields in the same order.
 */
package com.bribevan.data.network.models.chat

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RequestDataResponse(
        @SerializedName("id")
        val requestId: String?,
        @SerializedName("isCargoRequest")
        val isCargoRequest: Boolean?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestId)
        // A nullable Boolean takes a presence flag and then a value: null writes just 0, true
        // writes 1 then 1, and false writes 1 then 0.
        if (isCargoRequest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isCargoRequest) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestDataResponse> = object : Parcelable.Creator<RequestDataResponse> {
            override fun createFromParcel(source: Parcel): RequestDataResponse {
                val id = source.readString()
                val notNull = source.readInt()
                // The value int is read only when the flag is nonzero, which mirrors the writer.
                val isCargoRequest = if (notNull == 0) null else source.readInt() != 0

                return RequestDataResponse(
                        id,
                        isCargoRequest
                )
            }

            override fun newArray(size: Int): Array<RequestDataResponse?> = arrayOfNulls<RequestDataResponse?>(size)
        }
    }
}
