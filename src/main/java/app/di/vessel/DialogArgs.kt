/*
 * Reads the arguments of AttachmentsFragment: a required details model and an optional list of
 * remote files.
 */
package app.di.vessel

import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.features.vessel_details.details.AttachmentsFragment
import com.bribevan.features.vessel_details.details.VesselDetailsModel

class DialogArgs {

    fun getDetails(dialogFragment: AttachmentsFragment): VesselDetailsModel {
        val arguments = dialogFragment.getArguments()
        // Serialized under KEY_DETAILS; a missing bundle or key is turned into an exception below.
        val model = if (arguments == null) null else arguments.getSerializable("KEY_DETAILS") as VesselDetailsModel?
        when (model) {
            null -> throw RuntimeException("need DetailsModel!")
            else -> return model
        }
    }

    /**
     * Unlike getDetails, missing input is not an error here: with no bundle or no
     * "vessel_attachments" key a new empty list is returned, so callers can iterate without a null
     * check.
     */
    fun getAttachments(dialogFragment: AttachmentsFragment): ArrayList<RemoteFile> {
        val arguments = dialogFragment.getArguments()
        val attachments = if (arguments == null) null else arguments.getParcelableArrayList<RemoteFile>("vessel_attachments")
        when (attachments) {
            null -> return ArrayList()
            else -> return attachments
        }
    }
}
