/*
 * Groups a user's contract settings into an optional voyage part and an optional time part, each
 * holding an optional list of SettingsContractResponse. The whole tree is Parcelable. Each
 * nullable child is written as a 0/1 presence int followed by its own fields, and every reader
 * consumes the ints in exactly the order the writer produced them. Lists are written as a size
 * followed by each contract's fields inline, with no per-item class marker.
 */
package com.bribevan.data.network.models.responses.authorization

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SettingsResponse(
    val voyage: VoyageSettingsResponse?,
    val time: TimeSettingsResponse?
) : Parcelable {
    /**
     * Gson maps the JSON strings "voyage" and "time" to these constants, and toString returns that
     * same lowercase code.
     */
    enum class TypeOfTerms(val code: String) : Parcelable {
        @SerializedName("voyage")
        VOYAGE("voyage"),
        @SerializedName("time")
        TIME("time");

        override fun toString(): String {
            return code
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The constant name ("VOYAGE"/"TIME") is written rather than code, so that valueOf in
         * CREATOR can read it back. Writing code instead would make valueOf throw.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<TypeOfTerms> = object : Parcelable.Creator<TypeOfTerms> {
                override fun createFromParcel(parcel: Parcel): TypeOfTerms {
                    return valueOf(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<TypeOfTerms?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SettingsResponse

        if (voyage != other.voyage) return false
        return time == other.time
    }

    override fun hashCode(): Int {
        var result = voyage?.hashCode() ?: 0
        result = 31 * result + (time?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Voyage is written before time. createFromParcel depends on this order, since each flag read
     * decides whether the next bytes belong to a nested object.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (voyage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            voyage.writeToParcel(dest, flags)
        }
        if (time == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            time.writeToParcel(dest, flags)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * reflection looks for.
     */
    companion object CREATOR : Parcelable.Creator<SettingsResponse> {

        override fun createFromParcel(parcel: Parcel): SettingsResponse {
            // Kotlin evaluates arguments left to right, so the voyage flag and data are read
            // before the time flag, matching writeToParcel.
            return SettingsResponse(
                if (parcel.readInt() == 0) null else VoyageSettingsResponse.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else TimeSettingsResponse.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SettingsResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Wraps the voyage-type contracts. Both equality and the hash are taken from the list.
     */
    class VoyageSettingsResponse(
        val contracts: ArrayList<SettingsContractResponse>?,
    ) : Parcelable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as VoyageSettingsResponse

            // Both branches reduce to a null-aware list comparison. It is order-sensitive and uses
            // SettingsContractResponse.equals, which ignores fromCompany.
            return if (contracts != null) {
                contracts == other.contracts
            } else {
                other.contracts == null
            }
        }

        override fun hashCode(): Int {
            return contracts?.hashCode() ?: 0
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Example: two contracts write 1, 2, then all of contract 0's fields, then contract 1's.
         * An empty list writes 1, 0 and is restored as an empty list, not null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (contracts == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                val size = contracts.size
                dest.writeInt(size)
                for (i in 0 until size) {
                    contracts[i].writeToParcel(dest, flags)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<VoyageSettingsResponse> {

            override fun createFromParcel(parcel: Parcel): VoyageSettingsResponse {
                // The size read here doubles as the initial capacity. Exactly that many contracts
                // are decoded in order, so the reader stays aligned with the bytes that follow.
                val contracts: ArrayList<SettingsContractResponse>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<SettingsContractResponse>(size).also { list ->
                        repeat(size) {
                            list.add(SettingsContractResponse.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                return VoyageSettingsResponse(contracts)
            }

            override fun newArray(size: Int): Array<VoyageSettingsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same layout and equality rules as VoyageSettingsResponse, but contracts is private,
     * so code outside this class cannot read the list.
     */
    class TimeSettingsResponse(
        private val contracts: ArrayList<SettingsContractResponse>?,
    ) : Parcelable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as TimeSettingsResponse

            return if (contracts != null) {
                contracts == other.contracts
            } else {
                other.contracts == null
            }
        }

        override fun hashCode(): Int {
            return contracts?.hashCode() ?: 0
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The layout is identical to the voyage writer: a presence flag, a size, then each
         * contract inline.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (contracts == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                val size = contracts.size
                dest.writeInt(size)
                for (i in 0 until size) {
                    contracts[i].writeToParcel(dest, flags)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<TimeSettingsResponse> {

            override fun createFromParcel(parcel: Parcel): TimeSettingsResponse {
                // This mirrors writeToParcel. A 0 flag yields null, while a 1 flag reads the size
                // and then that many contracts.
                val contracts: ArrayList<SettingsContractResponse>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<SettingsContractResponse>(size).also { list ->
                        repeat(size) {
                            list.add(SettingsContractResponse.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                return TimeSettingsResponse(contracts)
            }

            override fun newArray(size: Int): Array<TimeSettingsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
