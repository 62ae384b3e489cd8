/*
 * Carries two optional remote files, a drawing and a packing list, and writes them to a Parcel in
 * that fixed order. Each file is preceded by a 0/1 int marking absence or presence, which the
 * creator checks before handing off to RemoteFile.CREATOR.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.responses.RemoteFile

class AttachmentsModel(
    var drawingFile: RemoteFile?,
    var packingListFile: RemoteFile?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied into a local val because the property is a var, so Kotlin can smart-cast the
        // local to non-null for the call below.
        val drawingFile = drawingFile
        if (drawingFile == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            drawingFile.writeToParcel(parcel, flags)
        }
        val packingListFile = packingListFile
        if (packingListFile == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            packingListFile.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AttachmentsModel> {
        override fun createFromParcel(parcel: Parcel): AttachmentsModel {
            // Each argument reads its own presence int in turn, so the drawing must come first, as
            // it does when written.
            return AttachmentsModel(
                if (parcel.readInt() == 0) null else RemoteFile.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else RemoteFile.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AttachmentsModel?> {
            return arrayOfNulls(size)
        }
    }
}
