/*
 * Holds the delivery and redelivery bunker lists, moves them across a Parcel and deep-copies them.
 * The Parcel constructor and writeToParcel share one layout: for each list a presence flag, then a
 * count, then its Bunker records, with delivery first.
 */
package com.bribevan.data.network.models.tc_offer

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest

class BunkersObject(
    var delivery: ArrayList<Bunker>? = arrayListOf(),
    var redelivery: ArrayList<Bunker>? = arrayListOf()
) : Parcelable, StringJsonRequest(), Cloneable {

    /**
     * Reads in the same order writeToParcel wrote; a 0 flag yields a null list and no count is
     * read. For two delivery bunkers and a null redelivery list, the ints read are 1 and 2, then
     * two Bunker records, then 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.run {
            if (readInt() == 0) {
                return@run null
            }
            val list = arrayListOf<Bunker>()
            val size = readInt()
            for (i in 0 until size) {
                list.add(Bunker.CREATOR.createFromParcel(this))
            }
            list
        },
        parcel.run {
            if (readInt() == 0) {
                return@run null
            }
            val size = readInt()
            val list = arrayListOf<Bunker>()
            for (i in 0 until size) {
                list.add(Bunker.CREATOR.createFromParcel(this))
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            if (delivery == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The count comes right after the flag so the reader knows how many Bunker records
                // to consume before the redelivery section starts.
                writeInt(delivery!!.size)
                delivery!!.forEach { it.writeToParcel(parcel, flags) }
            }

            if (redelivery == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(redelivery!!.size)
                redelivery!!.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Starts from a field-by-field copy, or from a fresh instance with empty lists if cloning is
     * refused. It then gives each non-null list a new ArrayList of cloned Bunker entries, so edits
     * to the copy's lists do not reach the original.
     */
    public override fun clone(): BunkersObject {
        return (try {
            super.clone() as BunkersObject
        } catch (e: CloneNotSupportedException) {
            BunkersObject()
        }).let { bunkersObject ->
            // Deep copy of the bunker lists; a null list keeps the shallow copy's value
            delivery?.map { it.clone() }
                ?.let { bunkersObject.delivery = ArrayList<Bunker>(it) }
            redelivery?.map { it.clone() }
                ?.let { bunkersObject.redelivery = ArrayList<Bunker>(it) }

            return@let bunkersObject
        }
    }

    companion object CREATOR : Parcelable.Creator<BunkersObject> {
        override fun createFromParcel(parcel: Parcel): BunkersObject {
            return BunkersObject(parcel)
        }

        override fun newArray(size: Int): Array<BunkersObject?> {
            return arrayOfNulls(size)
        }
    }
}
