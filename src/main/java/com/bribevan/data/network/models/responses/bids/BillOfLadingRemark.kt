/*
 * Carries one bill of lading remark, made of its server id and its text, and can be copied in
 * three ways: clone, Parcel and Java serialization.
 */
package com.bribevan.data.network.models.responses.bids

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class BillOfLadingRemark(@SerializedName("_id") var id : String ? = null,
                              var value : String? = null
                                                                        ): StringJsonRequest() , Cloneable , Parcelable, Serializable {

    /**
     * Returns the result of super.clone() cast to this type. The class implements Cloneable, so a
     * CloneNotSupportedException is not expected; if one occurs it is turned into an
     * InternalError.
     */
    public override fun clone(): BillOfLadingRemark {
        try {
            return super.clone() as BillOfLadingRemark
        } catch (e: CloneNotSupportedException){
            throw InternalError()
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BillOfLadingRemark> =
            object : Parcelable.Creator<BillOfLadingRemark> {
                override fun createFromParcel(parcel: Parcel): BillOfLadingRemark {
                    return BillOfLadingRemark(parcel)
                }

                override fun newArray(size: Int): Array< BillOfLadingRemark ?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(value)
    }

    /**
     * Both fields are nullable, so the readString results are used as they are. They are read in
     * the order writeToParcel wrote them.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString(),
        value = parcel.readString()
    )
}
