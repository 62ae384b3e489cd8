/*
 * A time-charter contract with an id and a display name. It is equal to another only when both
 * fields match, and it is sent through a Parcel as those two strings.
 */
package com.bribevan.data.db.entities

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable

class TimeContract(override val id: String, override val name: String) : Identifiable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimeContract

        return id == other.id && name == other.name
    }

    override fun hashCode(): Int {
        // Hashes the id alone; equal contracts always share an id, so they hash alike.
        return id.hashCode()
    }

    override fun toString(): String {
        // The name is what a view shows when it prints the contract.
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // Keep this order in step with createFromParcel: id, then name.
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeContract> = object : Parcelable.Creator<TimeContract> {
            override fun createFromParcel(parcel: Parcel): TimeContract {
                // Rebuilds the contract from the two strings in the order writeToParcel wrote
                // them.
                return TimeContract(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<TimeContract?> {
                return arrayOfNulls(size)
            }
        }
    }
}
