/*
 * Holds a record id plus a white list and a black list of limitation items, with a flag saying
 * whether the white list is in force, and flattens the whole tree into one Parcel. The outer
 * response writes its id and then lets the nested object append its data to the same parcel, so
 * reading must run the nested creator inline right after the id.
 */
package com.bribevan.data.network.models.responses.limitations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LimitationsResponse(
    @SerializedName("_id")
    val id: String,
    val limitations: LimitationsObject
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)

            // Written inline rather than through writeParcelable, so no class name precedes it and
            // the reader must call LimitationsObject.CREATOR directly.
            limitations.writeToParcel(this, flags)
        }
    }

    class LimitationsObject(
        @SerializedName("white")
        val whiteList: ArrayList<LimitationItem>,
        @SerializedName("black")
        val blackList: ArrayList<LimitationItem>,
        @SerializedName("whiteActive")
        var isWhiteActive: Boolean = false
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        // Each list is written as its size followed by its items
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                // For two white items and no black ones, the parcel gets 2, ten strings, 0, then
                // the flag int.
                writeInt(whiteList.size)
                whiteList.forEach {
                    it.writeToParcel(this, flags)
                }

                writeInt(blackList.size)
                blackList.forEach {
                    it.writeToParcel(this, flags)
                }

                // The boolean is stored as 1 or 0, and the reader treats any non-zero value as
                // true.
                writeInt(if (isWhiteActive) 1 else 0)
            }
        }

        companion object CREATOR : Parcelable.Creator<LimitationsObject> {
            override fun createFromParcel(parcel: Parcel): LimitationsObject {
                val whiteSize = parcel.readInt()
                // The size read first presizes the list and sets how many items to consume before
                // the black-list size is read.
                val whiteList = ArrayList<LimitationItem>(whiteSize)
                repeat(whiteSize) {
                    whiteList.add(LimitationItem.CREATOR.createFromParcel(parcel))
                }
                val blackSize = parcel.readInt()
                val blackList = ArrayList<LimitationItem>(blackSize)
                repeat(blackSize) {
                    blackList.add(LimitationItem.CREATOR.createFromParcel(parcel))
                }
                return LimitationsObject(whiteList, blackList, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<LimitationsObject?> {
                return arrayOfNulls(size)
            }
        }
    }


    companion object CREATOR : Parcelable.Creator<LimitationsResponse> {
        override fun createFromParcel(parcel: Parcel): LimitationsResponse {
            return LimitationsResponse(
                parcel.readString()!!,
                LimitationsObject.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LimitationsResponse?> {
            return arrayOfNulls(size)
        }
    }


}
