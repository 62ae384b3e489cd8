/*
 * Publishes the remote file from a successful photo upload to uploadedFile, sharing that holder
 * with file uploads.
 */
package com.bribevan.features.vessel_details.details

import app.data.Resource
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.RemoteFile

internal fun VesselDetailsViewModel2.uploadPhotoCoroutine(result: Resource.Success<BaseResponse<RemoteFile>>) {
    uploadedFile.value = result.value.data
}
