package com.bribevan.features.vessel_details.details

import android.os.Environment
import i.b0
import i.z
import j.r
import java.io.File
import kotlinx.coroutines.b1

/**
 * Executes the request and saves the response body to a file in the app's downloads directory
 */
internal suspend fun VesselDetailsFragmentViewModel.savePdf(request: b0, fileName: String) {
    // Any exception here, including the one from the !! on a missing body, is caught and reported
    // rather than propagated.
    val result = runCatching {
        val response = z().a(request).b()
        val pdfFile = File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        pdfFile.createNewFile()
        val sink = r.c(r.i(pdfFile, false, 1, null))
        sink.m(response.a()!!.z())
        sink.close()
    }

    result.exceptionOrNull()?.let { errorMessage.value = it }
    // The file-name action runs only when the whole write finished without throwing.
    if (result.isSuccess) viewModelScopeWithProgress(b1.c(), action = SavePdfFileNameAction(fileName))
}
