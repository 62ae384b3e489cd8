/*
 * Holds two optional sections of a vessel summary and moves them across an Android Parcel. Each
 * section is written as a presence flag, 0 for null and 1 for present, followed by that section's
 * own parcel data. The creator reads the flags back in the same order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Summary(
    val tweenDeck: TweenDeck? = null,
    val hold: Hold? = null
) : Parcelable, Serializable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The tweenDeck flag and body must come before the hold ones, because createFromParcel
        // reads tweenDeck first; swapping them would misread the stream.
        if (this.tweenDeck == null)  dest.writeInt(0)
        else {
            dest.writeInt(1)
            tweenDeck.writeToParcel(dest, flags)
        }

        if (this.hold == null)  dest.writeInt(0)
        else {
            dest.writeInt(1)
            hold.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Summary> {
            override fun createFromParcel(parcel: Parcel): Summary {
                return Summary(
                    parcel.readInt().let { if (it == 0) null else TweenDeck.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().let { if (it == 0) null else Hold.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<Summary?> {
                return arrayOfNulls(size)
            }
        }
    }
}
