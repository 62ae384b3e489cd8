/*
 * Describes a file by id, name and url plus two optional flags, and supports both Parcel and Java
 * serialization. Equality and hashing use only the identity fields, while writeToParcel and
 * CREATOR share a fixed layout for the nullable flags.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RemoteFile(
        @SerializedName("_id") val id: String,
        val name: String? = null,
        val url: String,
        var belongsToOwner: Boolean? = null,
        var canEdit: Boolean? = false
) : Parcelable, Serializable {
    /**
     * Equal when id, name and url match; belongsToOwner and canEdit are ignored, so the same file
     * with different flags compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RemoteFile

        if (id != other.id) return false
        if (name != other.name) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Hashing by id alone agrees with equals, because equal objects always share an id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(url)
        // Nullable booleans are written as a presence flag followed by the value
        if (belongsToOwner == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // So true writes 1 then 1, false writes 1 then 0, and null writes a single 0.
            out.writeInt(if(belongsToOwner!!) 1 else 0)
        }
        if (canEdit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (canEdit!!) 1 else 0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RemoteFile>
                = object : Parcelable.Creator<RemoteFile> {
            override fun createFromParcel(inp: Parcel): RemoteFile {
                // Kotlin evaluates arguments left to right, so each flag's presence int is read
                // before its value, and a 0 skips the value read, mirroring the writer.
                return RemoteFile(
                        inp.readString(),
                        inp.readString(),
                        inp.readString(),
                        if (inp.readInt() == 0) null else inp.readInt() != 0,
                        if (inp.readInt() == 0) null else inp.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<RemoteFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
