/*
 * Publishes the remote file from a successful upload response to uploadedFile, the holder the
 * photo upload also fills.
 */
package com.bribevan.features.vessel_details.details

import app.data.Resource
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.RemoteFile

internal fun VesselDetailsViewModel2.uploadFileCoroutine(result: Resource.Success<BaseResponse<RemoteFile>>) {
    uploadedFile.value = result.value.data
}
