/*
 * Wraps a single OriginalMail payload so it can travel through a Parcel or Java serialization, and
 * also extends StringJsonRequest. Its parcel form is just the payload's own fields, with no header
 * of its own.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class OriginalMailResponse(
        val data: OriginalMail
) : StringJsonRequest(), Parcelable, Serializable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Delegates wholly to the payload, so createFromParcel must use OriginalMail's creator to
        // consume exactly the same bytes.
        data.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OriginalMailResponse>
                = object : Parcelable.Creator<OriginalMailResponse> {
            override fun createFromParcel(inp: Parcel): OriginalMailResponse {
                return OriginalMailResponse(OriginalMail.CREATOR.createFromParcel(inp))
            }

            override fun newArray(size: Int): Array<OriginalMailResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
