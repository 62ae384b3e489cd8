/*
 * Holds a vessel's name, IMO, last position, its update time and its route, and flattens them into
 * an Android Parcel. Each nullable nested object is written behind an int presence flag, so
 * createFromParcel must read the fields back in exactly the order writeToParcel emits them.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class VesselLocation(
        val name: String? = null,
        val imo: String? = null,
        val lastPosUpdatedAt: Date? = null,
        val lastPos: LastPosition? = null,
        val route: Route1? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) = with(parcel) {
        writeString(name)
        writeString(imo)
        writeSerializable(lastPosUpdatedAt)
        // A 0 flag marks an absent value; a 1 is followed by the nested object's own fields,
        // written inline rather than as a typed parcelable.
        if (lastPos == null){
            writeInt(0)
        } else {
            writeInt(1)
            lastPos.writeToParcel(this, i)
        }

        if (route == null){
            writeInt(0)
        } else {
            writeInt(1)
            route.writeToParcel(this, i)
        }
    }


    companion object CREATOR : Parcelable.Creator<VesselLocation> {
        override fun createFromParcel(parcel: Parcel): VesselLocation {
            // Each readInt consumes a presence flag before delegating to the nested creator, so
            // reordering these arguments would misalign every later read.
            return VesselLocation(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date?,
                    if (parcel.readInt() == 0) null else LastPosition.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Route1.CREATOR.createFromParcel(parcel)) }

        override fun newArray(size: Int): Array<VesselLocation?> {
            return arrayOfNulls(size)
        }
    }


}
