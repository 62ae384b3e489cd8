/*
 * Wraps a list of Comment items with count and total. It flattens them into a Parcel as a size
 * prefix, then each comment's own fields, then the two ints, and createFromParcel reads them back
 * in that exact order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class Comments(
        val comments: List<Comment>,
        val count: Int,
        val total: Int
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells the reader how many Comment records to read before count and
        // total. An empty list writes only 0 here.
        parcel.writeInt(comments.size)
        for (comment in comments) comment.writeToParcel(parcel, flags)
        parcel.writeInt(count)
        parcel.writeInt(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comments> {
        override fun createFromParcel(parcel: Parcel): Comments {
            val size = parcel.readInt()
            val list = ArrayList<Comment>(size)
            repeat(size) {
                list.add(Comment.CREATOR.createFromParcel(parcel))
            }
            return Comments(
                    list,
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<Comments?> {
            return arrayOfNulls(size)
        }
    }
}
