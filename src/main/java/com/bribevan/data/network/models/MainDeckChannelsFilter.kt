/*
 * Holds which deck channels are shown: all are on by default and onRoute is unset. It parcels as
 * three ints, plus onRoute as a presence int followed, when present, by its value. equals compares
 * all four fields, while hashCode maps two specific settings to 0 and hashes the rest field by
 * field.
 */
package com.bribevan.data.network.models

import android.os.Parcel
import android.os.Parcelable

data class MainDeckChannelsFilter(
    val mine: Boolean = true,
    val broker: Boolean = true,
    val market: Boolean = true,
    val onRoute: Boolean? = null
) : Parcelable {

    companion object {
        const val computedChannelCompany = "company"
        const val computedChannelBroker = "broker"
        const val computedChannelMarket = "market"
        const val computedChannelOnRoute = "onRoute"

        @JvmField
        val CREATOR = object : Parcelable.Creator<MainDeckChannelsFilter> {
            // Fields are read in the order writeToParcel wrote them. The fourth int decides
            // whether a fifth is read, so a null onRoute survives the round trip.
            override fun createFromParcel(parcel: Parcel) = MainDeckChannelsFilter(
                mine = parcel.readInt() != 0,
                broker = parcel.readInt() != 0,
                market = parcel.readInt() != 0,
                onRoute = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
            )
            override fun newArray(size: Int) = arrayOfNulls<MainDeckChannelsFilter>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (mine) 1 else 0)
        parcel.writeInt(if (broker) 1 else 0)
        parcel.writeInt(if (market) 1 else 0)

        // For example, onRoute false writes 1 then 0, while null writes only 0.
        if (onRoute == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (onRoute) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MainDeckChannelsFilter

        return mine == other.mine &&
                broker == other.broker &&
                market == other.market &&
                onRoute == other.onRoute
    }

    override fun hashCode(): Int {
        // The all-enabled and the all-disabled filter both hash to 0
        return if ((mine && broker && market && onRoute == null) ||
            (!mine && !broker && !market && onRoute == false)
        ) {
            0
        } else {
            // Worked case: mine and broker true, market false and onRoute null give 1231, then
            // 39392, then 1222389, then 37894059, since true hashes to 1231, false to 1237 and
            // null to 0.
            var result = mine.hashCode()
            result = 31 * result + broker.hashCode()
            result = 31 * result + market.hashCode()
            result = 31 * result + onRoute.hashCode()
            result
        }
    }
}
