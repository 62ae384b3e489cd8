/*
 * Groups an optional holds record with optional lists of tween-deck and hatch entries and flattens
 * the whole structure into a Parcel. Every field is preceded by a presence flag. The lists also
 * write their size after the flag and then each element inline, and the reader mirrors that order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Cell(val holds: CellHolds? = null,
        val tweenDecks: List<CellTweendecks>? = null,
        val hatches: List<CellHatches>? = null) : Serializable, Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (holds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Holds is a single object, so no count follows its flag, unlike the two lists below.
            holds.writeToParcel(out, flags)
        }
        if (tweenDecks == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tweenDecks.size)
            for (i in 0 until tweenDecks.size) {
                tweenDecks.get(i).writeToParcel(out, flags)
            }
        }
        if (hatches == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hatches.size)
            for (i in 0 until hatches.size) {
                hatches.get(i).writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cell> {
        override fun createFromParcel(parcel: Parcel): Cell {
            // Each branch must consume exactly what its writer produced. For holds = null, two
            // tween decks and hatches = null, the stream is 0, 1, 2, two records, 0, and the
            // reader returns null, a two-item list and null.
            return Cell(
                    if (parcel.readInt() == 0) null else CellHolds.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ArrayList<CellTweendecks>().apply {
                        for (i in 0 until parcel.readInt()) {
                            add(CellTweendecks.CREATOR.createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<CellHatches>().apply {
                        for (i in 0 until parcel.readInt()) {
                            add(CellHatches.CREATOR.createFromParcel(parcel))
                        }
                    })
        }

        override fun newArray(size: Int): Array<Cell?> {
            return arrayOfNulls(size)
        }
    }

}
