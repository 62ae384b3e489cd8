/*
 * Downloads the response body into the app's external downloads directory, then reports on the
 * main thread: any failure, including a non-success status caught by runCatching, goes to
 * errorMessage, and success runs SavePdfFileNameAction with the file name under
 * viewModelScopeWithProgress.
 */
package com.bribevan.features.vessel_details.details

import android.app.Application
import android.os.Environment
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Executes the request and saves the response body to a file in the app's downloads directory
 */
internal suspend fun VesselDetailsViewModel2.savePdf(request: Request, fileName: String) {
    val result = runCatching {
        OkHttpClient().newCall(request).execute().use { response ->
            check(response.isSuccessful) { "Unexpected response code ${response.code}" }
            val pdfFile = File(getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
            pdfFile.createNewFile()
            // sink(false) opens without appending, so an existing file with the same name is
            // overwritten.
            pdfFile.sink(false).buffer().use { sink ->
                sink.write(response.body!!.bytes())
            }
        }
    }

    result.exceptionOrNull()?.let { withContext(Dispatchers.Main) { errorMessage.value = it } }
    if (result.isSuccess) viewModelScopeWithProgress(Dispatchers.Main) { SavePdfFileNameAction(this@savePdf, fileName).execute() }
}
