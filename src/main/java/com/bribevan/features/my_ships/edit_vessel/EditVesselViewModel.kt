/*
 * Backs a vessel create/edit screen: it holds the form's list state in LiveData, saves the vessel,
 * uploads documents and photos, looks up home ports and looks up or claims an existing vessel by
 * IMO number. Whether saving creates or edits depends on the details passed to setVesselDetails,
 * so that call must come before saveVessel. Uploads read the picked Uri on Dispatchers.IO, send it
 * as a multipart request and append the returned RemoteFile to attachments or remoteFiles.
 * Failures go to the inherited errorMessage, and results go to saveResult, claimResult and
 * selectedVessel.
 */
package com.bribevan.features.my_ships.edit_vessel

import android.app.Application
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.cargo.freight.Port
import app.common.AppLogger
import app.data.Resource
import app.repository.PortRepository
import app.repository.VesselRepository
import app.util.AttachmentManager
import app.util.DateUtils
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.requests.QueryRequest
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.VesselSmallResponse
import com.bribevan.data.network.models.vessel.ConsumptionModel
import com.bribevan.data.network.models.vessel.Flag
import com.bribevan.data.network.models.vessel.GearModel
import com.bribevan.data.network.models.vessel.HatchModel
import com.bribevan.data.network.models.vessel.HoldModel
import com.bribevan.data.network.models.vessel.HomePort
import com.bribevan.data.network.models.vessel.NewVesselRequest
import com.bribevan.data.network.models.vessel.VesselDetails
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.FileDescriptor
import java.io.IOException
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditVesselViewModel(
        application: Application,
        private val repository: VesselRepository,
        private val portsRepository: PortRepository,
        private val fileProviderHelper: AttachmentManager,
        private val iRequests: BribeVanApi
) : BaseViewModel(application) {

    /**
     * Null means saveVessel creates a new vessel, and non-null means it edits the vessel with this
     * id. findVesselByImo also reads it to leave out the vessel being edited.
     */
    private var vesselDetails: VesselDetails? = null

    val flag = MutableLiveData<Flag>()

    val homePort = MutableLiveData<HomePort>()

    val claimResult = MutableLiveData<MessageResponse>()
    val primaryCompany = MutableLiveData<CompanyResponse>()

    val secondaryCompany = MutableLiveData<CompanyResponse>()
    /**
     * Holds the vessel found by findVesselByImo, or null when there is none. claimRights reads it
     * to pick what to claim.
     */
    val selectedVessel = MutableLiveData<VesselSmallResponse>().apply {
        value = null
    }

    val saveResult = MutableLiveData<MessageResponse>()

    /**
     * Each list below starts empty rather than null, so callers can read and add to value without
     * a null check. uploadFile depends on this for attachments and uploadPhoto for remoteFiles.
     */
    val gears = MutableLiveData<ArrayList<GearModel>>().apply {
        value = ArrayList()
    }

    val holdList = MutableLiveData<ArrayList<HoldModel>>().apply {
        value = ArrayList()
    }

    val holdListAlt = MutableLiveData<ArrayList<HoldModel>>().apply {
        value = ArrayList()
    }

    val hatches = MutableLiveData<ArrayList<HatchModel>>().apply {
        value = ArrayList()
    }

    val ladenConsumption = MutableLiveData<ArrayList<ConsumptionModel>>().apply {
        value = ArrayList()
    }

    val ecoConsumption = MutableLiveData<ArrayList<ConsumptionModel>>().apply {
        value = ArrayList()
    }

    val portIdleConsumption = MutableLiveData<ArrayList<ConsumptionModel>>().apply {
        value = ArrayList()
    }

    val ballastConsumption = MutableLiveData<ArrayList<ConsumptionModel>>().apply {
        value = ArrayList()
    }

    val portWorkingConsumption = MutableLiveData<ArrayList<ConsumptionModel>>().apply {
        value = ArrayList()
    }

    val bunkers = MutableLiveData<ArrayList<ConsumptionModel>>().apply {
        value = ArrayList()
    }

    val remoteFiles = MutableLiveData<ArrayList<RemoteFile>>().apply {
        value = ArrayList()
    }

    val attachments = MutableLiveData<ArrayList<RemoteFile>>().apply {
        value = ArrayList()
    }

    /**
     * Runs the port lookup on the calling thread and returns the suggestions directly, not through
     * LiveData. It returns null on failure and on any other Resource state, so callers must treat
     * null as "no list". The error is cleared first so an old error does not stay after a new
     * search.
     */
    fun searchHomePorts(searchName: String): List<Port>? {
        errorMessage.postValue(null)
        val result = portsRepository.getPortSuggestions(searchName, false)
        if (result is Resource.Success) {
            return result.value
        } else if (result is Resource.Failure) {
            errorMessage.postValue(result.exception)
        }
        return null
    }

    /**
     * vesselDetails is read when the block runs, so calling setVesselDetails(null) beforehand
     * turns an edit into a create. Only a Success result updates saveResult, and any other
     * non-Failure state is ignored.
     */
    fun saveVessel(vesselRequest: NewVesselRequest) {
        viewModelScopeWithProgress {
            val result = if (vesselDetails != null) {
                repository.editVessel(vesselRequest, vesselDetails!!.id)
            } else {
                repository.createVessel(vesselRequest)
            }

            when (result) {
                is Resource.Success -> {
                    saveResult.value = result.value
                }

                is Resource.Failure -> errorMessage.postValue(result.exception)
                else -> {}
            }
        }
    }

    fun setVesselDetails(vesselDetails: VesselDetails?) {
        this.vesselDetails = vesselDetails
    }

    /**
     * If reading the bytes throws, the error is posted and the method then stops at the
     * empty-stream check. The upload is never tried with partial data.
     */
    fun uploadFile(uri: Uri) {
        viewModelScopeWithProgress(Dispatchers.IO) {
            val fileName: String = fileProviderHelper.queryDisplayName(uri, "attachFile")
            var outputStream: ByteArrayOutputStream? = null
            try {
                outputStream = fileProviderHelper.readUriBytes(uri)
            } catch (e: IOException) {
                errorMessage.postValue(e)
            }

            // A null or zero-length read ends the upload quietly, so an empty file is never sent
            // and no error is shown for it.
            if (outputStream == null || outputStream.size() <= 0) return@viewModelScopeWithProgress
            // The resolver may not know the type. Then the body is sent with no media type,
            // because toMediaTypeOrNull is never reached on a null string.
            val mimeType = getApplication<Application>().contentResolver.getType(uri)
            val requestBody: RequestBody = outputStream.toByteArray().toRequestBody(mimeType?.toMediaTypeOrNull())
            val file = MultipartBody.Part.createFormData("file", fileName, requestBody)

            // The second multipart part tells the upload endpoint that this is a general
            // attachment. uploadPhoto sends "image" in the same place.
            val requestFileNameBody: RequestBody = "attachment".toRequestBody("multipart/form-data".toMediaTypeOrNull())

            val call = iRequests.uploadFile(requestFileNameBody, file)
            try {
                val response = call.execute()
                if (ApiClient.checkResponse(response)) {
                    val remote = response.body()!!.data!!
                    // The same list instance is changed and posted again, so observers get the
                    // updated list. A response that fails checkResponse adds nothing and shows no
                    // error.
                    val list = attachments.value as ArrayList<RemoteFile>
                    list.add(remote)
                    attachments.postValue(list)
                }
            } catch (ex: Throwable) {
                AppLogger.logThrowable(ex)
                errorMessage.postValue(ex)
            }
        }
    }

    /**
     * When the provider gives no display name, the file name falls back to a timestamp with a .jpg
     * extension.
     */
    fun uploadPhoto(uri: Uri) {
        viewModelScopeWithProgress(Dispatchers.IO) {
            val context = getApplication<Application>()
            val resolver: ContentResolver = context.contentResolver
            val fileName: String = fileProviderHelper.queryDisplayName(uri, DateUtils.currentIsoTimestamp() + ".jpg")
            var bm: Bitmap? = null
            var pfd: ParcelFileDescriptor? = null
            try {
                pfd = resolver.openFileDescriptor(uri, "r")
                if (pfd != null) {
                    val fd: FileDescriptor = pfd.fileDescriptor
                    // Get optimal bitmap size
                    val o = BitmapFactory.Options()
                    // The first decode only fills outWidth and outHeight, without allocating
                    // pixels, so the downsampling factor can be picked before the full decode.
                    o.inJustDecodeBounds = true
                    BitmapFactory.decodeFileDescriptor(fd, null, o)
                    val origW = o.outWidth
                    val origH = o.outHeight
                    val scale1 = origW / 1024
                    val scale2 = origH / 1024
                    // Integer division by 1024 on each side, taking the smaller result. For
                    // example, 4000x3000 gives 3 and 2, so scale is 2 and the image decodes at
                    // about 2000x1500. For 2000x1500, both results are 1, so the else branch
                    // decodes at full size.
                    val scale = min(scale1, scale2)
                    if (scale > 1) {
                        o.inSampleSize = scale
                        o.inPurgeable = true
                        // RGB_565 uses two bytes per pixel instead of four. This lowers memory for
                        // large photos at the cost of colour depth.
                        o.inPreferredConfig = Bitmap.Config.RGB_565
                        o.inJustDecodeBounds = false
                        bm = BitmapFactory.decodeFileDescriptor(fd, null, o)
                    } else {
                        bm = BitmapFactory.decodeFileDescriptor(fd)
                    }
                    pfd?.close()
                }
            } catch (e: IOException) {
                AppLogger.logThrowable(e)
                errorMessage.postValue(e)
            }

            // If the descriptor could not be opened or decoding gave no bitmap, nothing is
            // uploaded.
            bm ?: return@viewModelScopeWithProgress
            bm.apply {
                val imgStream = ByteArrayOutputStream()
                // The photo is always sent again as JPEG at quality 85, whatever its source
                // format, which matches the image/jpeg media type below.
                compress(Bitmap.CompressFormat.JPEG, 85, imgStream)
                val requestBody = imgStream.toByteArray().toRequestBody("image/jpeg".toMediaTypeOrNull())
                val file = MultipartBody.Part.createFormData("file", fileName, requestBody)

                val requestFileNameBody: RequestBody = "image".toRequestBody("multipart/form-data".toMediaTypeOrNull())

                val call = iRequests.uploadFile(requestFileNameBody, file)
                try {
                    val response = call.execute()
                    if (ApiClient.checkResponse(response)) {
                        val remote = response.body()!!.data!!
                        // Appends to the remoteFiles list in place and posts it again, like
                        // uploadFile does for attachments.
                        val list = remoteFiles.value!!
                        list.add(remote)
                        remoteFiles.postValue(list)
                    }
                } catch (ex: Throwable) {
                    AppLogger.logThrowable(ex)
                    errorMessage.postValue(ex)
                }
            }
        }
    }

    fun claimRights() {
        // This does nothing if no vessel has been found by IMO. The call claims the selected
        // vessel.
        selectedVessel.value?.let {
            // Reads the vessel id from the value captured when claimRights was called, so a later
            // change to selectedVessel does not affect a claim already started.
            viewModelScopeWithProgress {
                val result = repository.claimVessel(it.id)
                if (result is Resource.Success) {
                    claimResult.value = result.value
                } else if (result is Resource.Failure) {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    /**
     * Uses viewModelScope directly, with no progress wrapper, so the lookup does not show the
     * progress state.
     */
    fun findVesselByImo(imoNumber: String) {
        AppLogger.logDebug("findVesselByImo: $imoNumber")
        viewModelScope.launch {
            // Clears any earlier error before the search.
            errorMessage.value = null
            val result = repository.searchVessels(QueryRequest(imoNumber))
            if (result is Resource.Success) {
                val list = result.value
                if (list.isNullOrEmpty()) {
                    selectedVessel.value = null
                } else {
                    // Only the first match is used. If it has the same id as the vessel being
                    // edited, selectedVessel becomes null, so the user cannot claim the vessel
                    // they are already editing. For example, editing id "A" and finding "A" gives
                    // null, while finding "B" gives B.
                    val found = list[0]
                    selectedVessel.value = if (vesselDetails != null && TextUtils.equals(found.id, vesselDetails!!.id)) {
                        null
                    } else {
                        found
                    }
                }
            } else if (result is Resource.Failure) {
                // On failure, selectedVessel keeps its previous value.
                errorMessage.postValue(result.exception)
            }
        }
    }

}
