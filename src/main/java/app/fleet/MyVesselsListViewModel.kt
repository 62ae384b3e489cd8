/*
 * Loads the vessel list sorted by a field and direction, removes chosen vessels, and exports a
 * given list as a PDF file saved in the app's external Downloads folder. Results go out through
 * LiveData (vessels, messages, fileName), and failures go to errorMessage from BaseViewModel.
 * sortField and sortOrder are shared state: sortBy and toggleSortOrder change them and then
 * reload, so each load uses the latest pair. Export turns the list into JSON, posts it with auth
 * header and cookie, writes the response to a file, then publishes the file name on the main
 * thread.
 */
package app.fleet

import android.app.Application
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.Session
import app.common.UiHelper
import app.data.Resource.Failure
import app.data.Resource.Success
import app.repository.VesselRepository
import app.util.DateUtils
import com.google.gson.Gson
import com.bribevan.data.network.models.requests.SelectedVesselRequest
import com.bribevan.data.network.models.requests.SortRequest
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.vessel.MyVessel
import com.bribevan.data.network.models.vessel.VesselsRequest
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.buffer
import okio.sink
import org.json.JSONObject

class MyVesselsListViewModel(private val app: Application, private val repository : VesselRepository,
private val session: Session
) : BaseViewModel(app) {

    /**
     * Read when the export request is built and sent as the showTcRate flag, so a change takes
     * effect on the next export.
     */
    var showTcRate = true

    val vessels = MutableLiveData<List<MyVessel>>()
    private var sortField = "category"
    /**
     * Only ever holds 1 or -1.
     */
    private var sortOrder = 1
    var lastQuery: String? = null

    val fileName = MutableLiveData<String>()
    val messages = MutableLiveData<MessageResponse>()

    fun loadVessels() {

        // The sort request is built from the state at call time.
        val request = VesselsRequest(SortRequest(sortField, sortOrder))
        viewModelScopeWithProgress {
            // Success replaces the whole list, Failure posts the exception, and any other result
            // leaves the state as it was.
            when(val result = repository.getVessels(request)) {

                is Success -> vessels.value = result.value!!
                is Failure -> errorMessage.postValue(result.exception)
                else -> {}
            }
        }
    }

    fun sortBy(field: String) {
        // A new field always starts again at order 1, so an earlier toggle does not carry over.
        sortOrder = 1
        sortField = field

        loadVessels()
    }

    fun toggleSortOrder() {
        // Flips 1 to -1 and -1 to 1.
        sortOrder = if(sortOrder == 1) -1 else 1

        loadVessels()
    }

    fun exportPdf(vessels: List<MyVessel>) {
        fun createTaskRequest(json: String) : Request {
            val bodyJson = JSONObject()
            // The fleet JSON goes in as a string value, so it is encoded again inside the body.
            bodyJson.put("fleet", json)
            bodyJson.put("showTcRate", showTcRate)

            val body = bodyJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            return  Request.Builder().url("${com.bribevan.data.network.ApiClient.baseUrl}/api/v1/vessels/fleet/pdf")
                .addHeader("Authorization", UiHelper.getAuthorizationHeader(app, session))
                .addHeader("cookie","token=${UiHelper.getAuthToken(app, session)}")
                .post(body)
                .build()
        }

        // Serializes the list passed in, not the vessels LiveData.
        val json = Gson().toJson(vessels)
        val request = createTaskRequest(json)

        // The name is fixed once, so the file written and the name published match.
        val fileName = "Seaways_fleet_vessels_${DateUtils.currentTimestampFileName()}.pdf"

        suspend fun downloadFile(fileName: String) {

            val response = OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                    // keep credentials out of the log
                    redactHeader("Authorization")
                    redactHeader("cookie")
                })
                .build()
                .newCall(request).execute()

            response.use {
                // A non-2xx code throws before any file is touched; runCatching below catches it.
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")

                val currentFile = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                currentFile.createNewFile()

                val sink = currentFile.sink().buffer()
                // Closes the sink even if writeAll throws, and the outer use then closes the
                // response.
                sink.use { it.writeAll(response.body!!.source()) }
            }
        }

        // execute() blocks, so the download runs on the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch {

            val result = runCatching {
                downloadFile(fileName)
            }

            if(result.isFailure) {
                errorMessage.postValue(result.exceptionOrNull())
            }

            if(result.isSuccess) {
                // LiveData.value may only be set on the main thread, hence the switch.
                viewModelScopeWithProgress(Dispatchers.Main) {
                    this@MyVesselsListViewModel.fileName.value = fileName
                }
            }
        }
    }


    fun removeVessels(ids: List<String>) {
        val request = SelectedVesselRequest(true, ids)
        viewModelScopeWithProgress(Dispatchers.IO) {
            when(val response = repository.setSelectedVessel(request)) {
                is Success -> {
                    // This block runs on IO, so the value is set from a main-thread coroutine.
                    viewModelScopeWithProgress(Dispatchers.Main) {
                        messages.value = response.value!!
                    }
                }
                is Failure -> errorMessage.postValue(response.exception)
                else -> {}
            }

        }
    }
}
