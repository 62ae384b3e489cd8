/*
 * Backs a vessel details screen. Each public action builds a request from its arguments or from
 * cached vessel data, calls VesselRepository inside a coroutine, and then publishes either the
 * success value to one of the MutableLiveData fields or the exception to errorMessage.
 * vesselDetailsWithChannels holds the last downloaded vessel, and several actions read the vessel
 * id, name, groups and selected state from it, so a successful downloadVesselDetailsWithChannels
 * should come first. Other actions take the id from detailsModel, which that same download
 * refreshes. Speed consumptions and exclusions are staged by setter methods and sent later by the
 * matching update methods, while most actions record themselves in lastRequest so that
 * retryLastRequest can replay the latest one with the same arguments.
 */
package com.bribevan.features.vessel_details.details

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.common.AppLogger
import app.common.UiHelper as AuthHelper
import app.common.ModelMapper
import app.common.Session
import app.data.Resource
import app.repository.VesselRepository
import app.util.AttachmentManager
import app.util.DateUtils
import com.google.gson.Gson
import com.bribevan.data.network.models.requests.HireIdeaRequest
import com.bribevan.data.network.models.requests.SelectedVesselRequest
import com.bribevan.data.network.models.requests.SetVesselGroupsRequest
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.OriginalMailResponse
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.vessel.AdditionalDescriptionRequest
import com.bribevan.data.network.models.vessel.AttachmentsRequest
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.data.network.models.vessel.DisponentOwnerRequest
import com.bribevan.data.network.models.vessel.Exclusion
import com.bribevan.data.network.models.vessel.ExclusionRequest
import com.bribevan.data.network.models.vessel.RatingAddition
import com.bribevan.data.network.models.vessel.RecentPort
import com.bribevan.data.network.models.vessel.SetChannelStatusRequest
import com.bribevan.data.network.models.vessel.SpeedConsumption
import com.bribevan.data.network.models.vessel.SpeedConsumptionRequest
import com.bribevan.data.network.models.vessel.UpdateExclusionsRequest
import com.bribevan.data.network.models.vessel.VesselDetails
import com.bribevan.data.network.models.vessel.VesselDetailsWithChannels
import com.bribevan.data.network.models.vessel.VesselLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlin.math.min

class VesselDetailsViewModel2(
  private val app: Application,
  internal val detailsModel: VesselDetailsModel,
  internal val repository: VesselRepository,
  private val fileProviderHelper: AttachmentManager,
  private val session: Session,
) : BaseViewModel(app) {

  /**
   * Sent next to speedConsumptions in every SpeedConsumptionRequest, and stays null until
   * setSpeedConsumptions supplies a value.
   */
  private var speedConsumptionSetting: Int? = null
  /**
   * Staging list filled by setSpeedConsumptions; updateVesselSpeedConsumptions passes this same
   * list instance into its request, so a retry sends whatever the list holds at that moment.
   */
  private val speedConsumptions = ArrayList<SpeedConsumption>()
  /**
   * Both exclusion lists are replaced by setExclusions and are only converted when the coroutine
   * in updateVesselExclusions runs, not when the method is called.
   */
  private val exclusions = ArrayList<Exclusion>()
  private val exclusionsOther = ArrayList<Exclusion>()
  /**
   * Latest replayable action together with its arguments; retryLastRequest does nothing while this
   * is null, and actions that do not record themselves leave the previous entry in place.
   */
  private var lastRequest: LastRequest? = null
  /**
   * Assigned before the port request starts, so it holds the last requested port name even when
   * that load fails, and it is empty when the caller passed null.
   */
  var portName: String = ""
    private set

  val vesselDetailsWithChannels: MutableLiveData<VesselDetailsWithChannels> = MutableLiveData()
  val comments: MutableLiveData<Comments?> = MutableLiveData()
  val ratingAddition: MutableLiveData<RatingAddition?> = MutableLiveData()
  val vesselLocation: MutableLiveData<VesselLocation?> = MutableLiveData()
  val vesselChannels: MutableLiveData<List<VesselChannel>?> = MutableLiveData()
  val removeVesselResult: MutableLiveData<MessageResponse?> = MutableLiveData()
  val speedConsumptionResult: MutableLiveData<MessageResponse?> = MutableLiveData()
  val exclusionsResult: MutableLiveData<MessageResponse?> = MutableLiveData()
  val uploadedFile: MutableLiveData<RemoteFile?> = MutableLiveData()
  val channelStatusResult: MutableLiveData<MessageResponse?> = MutableLiveData()
  val loading: MutableLiveData<Boolean?> = MutableLiveData()
  val saveDescriptionResult: MutableLiveData<MessageResponse?> = MutableLiveData()
  val companies: MutableLiveData<List<CompanyResponse?>?> = MutableLiveData()
  val disponentOwnerResult: MutableLiveData<MessageResponse?> = MutableLiveData()
  val saveAction: MutableLiveData<SaveAction?> = MutableLiveData()
  val selectedChannel: MutableLiveData<VesselChannel?> = MutableLiveData()
  val nameResult: MutableLiveData<String?> = MutableLiveData()
  val originalMail: MutableLiveData<OriginalMailResponse?> = MutableLiveData()
  val attachmentsResult: MutableLiveData<MessageResponse?> = MutableLiveData()
  val groupsResult: MutableLiveData<MessageResponse?> = MutableLiveData()
  val recentPorts: MutableLiveData<List<RecentPort>?> = MutableLiveData()
  val portDetails: MutableLiveData<PortDetailsResponse?> = MutableLiveData()
  val additionalDescription: MutableLiveData<String?> = MutableLiveData()
  val claimRightsResult: MutableLiveData<MessageResponse> = MutableLiveData()
  val removedFromSelected: MutableLiveData<Boolean> = MutableLiveData()
  val pdfFileName: MutableLiveData<String?> = MutableLiveData()
  val hireIdea: MutableLiveData<MessageResponse> = MutableLiveData()
  val deletedChannelId: MutableLiveData<String?> = MutableLiveData()

  /**
   * All of these getters read the last downloaded vessel and return null until
   * downloadVesselDetailsWithChannels has succeeded.
   */
  val sdwt: Double?
    get() = vesselDetailsWithChannels.value?.vesselDetails?.deadWeight?.sdwt

  val vesselId: String?
    get() = vesselDetailsWithChannels.value?.id

  val vesselName: String?
    get() = vesselDetailsWithChannels.value?.vesselDetails?.name

  val groups: List<String>?
    get() = vesselDetailsWithChannels.value?.vesselDetails?.userGroups?.groups

  /**
   * Requires downloaded details with a non-null sdwt, otherwise the !! throws
   * NullPointerException; toInt truncates, so 52000.9 counts as below the limit and 52001.0 does
   * not.
   */
  val hasSdwtBelow52001: Boolean
    get() {
      val dwt = vesselDetailsWithChannels.value?.vesselDetails?.deadWeight?.sdwt
      return dwt!!.toInt() < 52001
    }

  /**
   * Reads the EXIF orientation tag of the file at path and applies the matching clockwise
   * rotation; every other value, including mirrored and undefined orientations, returns the bitmap
   * unchanged.
   */
  private fun rotateBitmapByExif(path: String, bitmap: Bitmap): Bitmap {
    val exif = ExifInterface(path)
    return when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                      ExifInterface.ORIENTATION_UNDEFINED)) {
      ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90F)
      ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180F)
      ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270F)
      else -> bitmap
    }
  }

  /**
   * Maps each Exclusion to an ExclusionRequest whose flag is true only for the exact role "owner",
   * so roles "owner" and "Owner" give true and false; null input gives an empty list.
   */
  private fun toExclusionRequests(exclusions: List<Exclusion>?): List<ExclusionRequest> {
    val list = ArrayList<ExclusionRequest>()
    if (exclusions != null) {
      for (exclusion in exclusions) {
        list.add(ExclusionRequest(exclusion.id, exclusion.role == "owner", exclusion.role))
      }
    }
    return list
  }

  /**
   * Not recorded in lastRequest, so retryLastRequest cannot repeat a port load.
   */
  fun loadPortDetails(portId: String, name: String?) {
    portName = name ?: ""
    viewModelScopeWithProgress {
      val result = repository.getPortDetails(portId)
      if (result is Resource.Success) {
        portDetails.setValue(result.value)
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  fun removeVesselFromMyFleet() {
    // Records DownloadVesselDetails rather than a removal, so a retry after this call reloads the
    // details instead of removing the vessel again.
    lastRequest = LastRequest.DownloadVesselDetails
    viewModelScopeWithProgress {
      val result: Resource<MessageResponse> = repository.removeVessel(
        detailsModel.vesselId!!)
      if (result is Resource.Success) {
        removeVesselResult.setValue(result.value)
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  /**
   * Creates a new filtered bitmap from the whole source through a rotation matrix; at 90 or 270
   * degrees the dimensions swap, so 800x600 becomes 600x800.
   */
  fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle)
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true)
  }

  /**
   * The id falls back to an empty string when no details are loaded; the isDelete flag picks the
   * action string, and the same text is sent in both cases.
   */
  fun saveAdditionalDescription(text: String, isDelete: Boolean) {
    lastRequest = LastRequest.SaveAdditionalDescription(text, isDelete)
    val vesselId = vesselDetailsWithChannels.value?.vesselDetails?.id ?: ""
    val action = if (isDelete) "delete" else "update"

    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.updateDescription(AdditionalDescriptionRequest(action, text), vesselId)
      if (result is Resource.Success) {
        // LiveData.setValue must run on the main thread, so results found on the IO dispatcher are
        // switched to Main, while failures use postValue, which is allowed from any thread.
        viewModelScopeWithProgress(Dispatchers.Main) {
          saveDescriptionResult.setValue(result.value)
          additionalDescription.setValue(text)
          // The three values are set in this order, so observers of saveAction can already read
          // the new text from additionalDescription.
          saveAction.setValue(if (isDelete) SaveAction.DELETE else SaveAction.UPDATE)
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  /**
   * Sends only the ids of the given files, takes the vessel id from detailsModel with an
   * empty-string fallback, and is not recorded for retry.
   */
  fun saveAttachments(
    files: List<RemoteFile>
  ) {

    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.addAttachments(detailsModel.vesselId ?: "", AttachmentsRequest(files.map { it.id }))
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          attachmentsResult.setValue(result.value)
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  fun saveDisponentOwner(name: String, id: String?) {
    lastRequest = LastRequest.SaveDisponentOwner(name, id)
    // The empty-string fallback means the !! below never throws, even before any details are
    // downloaded.
    val vesselId: String? = vesselDetailsWithChannels.value?.vesselDetails?.id ?: ""

    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.updateDisponentOwner(DisponentOwnerRequest(name, id), vesselId!!)
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          disponentOwnerResult.setValue(result.value)
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  /**
   * Replaces both staged lists; a null argument leaves that list empty rather than keeping its old
   * entries.
   */
  fun setExclusions(exclusions: List<Exclusion>?, exclusions_other: List<Exclusion>?) {
    this.exclusions.clear()
    exclusionsOther.clear()
    if (exclusions != null) {
      this.exclusions.addAll(exclusions)
    }
    if (exclusions_other != null) {
      exclusionsOther.addAll(exclusions_other)
    }
  }

  /**
   * Calls the print endpoint directly with a new OkHttpClient instead of the repository, posts a
   * JSON map with the keys "vessel" and "route", and writes the returned bytes into the app's
   * external downloads directory.
   */
  fun printPdf() {
    val vessel: VesselDetails? = vesselDetailsWithChannels.value?.vesselDetails
    val route = vesselLocation.value?.route
    val paramMap = HashMap<String, Any?>()
    paramMap["vessel"] = vessel
    paramMap["route"] = route
    val JSON = "application/json; charset=utf-8".toMediaType()
    val gson = Gson()
    val body = gson.toJson(paramMap).toRequestBody(JSON)
    // String concatenation writes a null vessel name as the text null, and the timestamp keeps
    // repeated downloads from sharing a file name.
    val fileNameForDownload =
      "Portline_vessel_info_" + vessel?.name + DateUtils.currentTimestampFileName() + ".pdf"

    // Both the Authorization header and the token cookie are derived from the same session through
    // AuthHelper.
    val request = Request.Builder()
      .url("${com.bribevan.data.network.ApiClient.baseUrl}/api/v1/vessels/printPdf")
      .addHeader("Authorization", AuthHelper.getAuthorizationHeader(app, session))
      .addHeader("cookie", "token=" + AuthHelper.getAuthToken(app, session))
      .post(body)
      .build()

    // Runs in its own CoroutineScope rather than viewModelScope, so clearing the ViewModel does
    // not cancel it; it uses postValue because it is off the main thread.
    CoroutineScope(Dispatchers.IO).launch {
      loading.postValue(true)
      try {
        // use closes the response after the body has been read; a non-success status or a missing
        // body becomes an IOException carrying the HTTP message.
        OkHttpClient().newCall(request).execute().use { response ->
          val bytes = response.body?.bytes()
          if (response.isSuccessful && bytes != null) {
            File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileNameForDownload).writeBytes(bytes)
            pdfFileName.postValue(fileNameForDownload)
          } else {
            errorMessage.postValue(IOException(response.message))
          }
        }
      } catch (e: IOException) {
        errorMessage.postValue(e)
      }
      // Loading is reset both after success and after a caught IOException.
      loading.postValue(false)
    }
  }

  /**
   * Replaces the staged list and always overwrites the setting, even with null.
   */
  fun setSpeedConsumptions(speedConsumptions: ArrayList<SpeedConsumption>?, setting: Int?) {
    this.speedConsumptions.clear()
    if (speedConsumptions != null) {
      this.speedConsumptions.addAll(speedConsumptions)
    }
    speedConsumptionSetting = setting
  }

  /**
   * Passes false as the second argument, publishes the data field of the response, which may
   * contain null entries, and is not recorded for retry.
   */
  fun searchCompaniesByName(searchText: String) {
    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.getCompanies(searchText,
                                           false)
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          companies.setValue(result.value.data)
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  /**
   * On success publishes the channel object the caller passed in, not a server response.
   */
  fun setChannelStatus(channel: VesselChannel, status: String) {
    lastRequest = LastRequest.SetChannelStatus(channel, status)
    viewModelScopeWithProgress(Dispatchers.IO) {
      val request = SetChannelStatusRequest(status)
      val result = repository.setChannelStatus(channel.id, request)
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          selectedChannel.setValue(channel)
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  fun setVesselGroups(groups: List<String>) {
    lastRequest = LastRequest.SetVesselGroups(groups)
    val vesselId = detailsModel.vesselId ?: ""
    val request = SetVesselGroupsRequest(groups)
    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.setVesselGroups(vesselId, request)
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          groupsResult.setValue(result.value)
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  /**
   * refNo is kept only for retry; the request itself uses channelId alone.
   */
  fun showOriginalMail(channelId: String, refNo: String) {
    lastRequest = LastRequest.ShowOriginalMail(channelId, refNo)
    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.getOriginalMail(channelId)
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          originalMail.setValue(result.value)
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  /**
   * Sends the current inSelectedVessels flag, or false when it is unknown, and the !! throws if no
   * details have been downloaded.
   */
  fun addOrRemoveSelectedVessel() {
    lastRequest = LastRequest.AddOrRemoveSelectedVessel
    val isSelected = vesselDetailsWithChannels.value?.vesselDetails?.inSelectedVessels ?: false
    val vesselId = vesselDetailsWithChannels.value?.id!!
    val request = SelectedVesselRequest(isSelected, listOf(vesselId))
    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.setSelectedVessel(request)
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          // The action receives the selection state captured before the request, and the details
          // are downloaded again afterwards so that inSelectedVessels reflects the server.
          AddOrRemoveSelectedVesselAction(this@VesselDetailsViewModel2, isSelected).execute()
          downloadVesselDetailsWithChannels()
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  /**
   * A null hireIdea is passed through inside the request, and the empty-string id fallback keeps
   * the !! below from throwing.
   */
  fun updateHireIdea(hireIdea: Long?) {
    lastRequest = LastRequest.UpdateHireIdea(hireIdea)
    val vesselId: String? = vesselDetailsWithChannels.value?.id ?: ""

    viewModelScopeWithProgress(Dispatchers.IO) {
      val request = HireIdeaRequest(hireIdea)
      val result = repository.createHireIdea(vesselId!!, request)
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          updateHireIdeaCoroutine(result)
          // Reloading the details afterwards makes lastRequest become DownloadVesselDetails, so a
          // later retry refreshes the details rather than repeating this update.
          downloadVesselDetailsWithChannels()
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  fun claimRights() {
    lastRequest = LastRequest.ClaimRights
    // Throws via !! when called before the details are downloaded.
    val vesselId = vesselDetailsWithChannels.value?.id!!

    viewModelScopeWithProgress(Dispatchers.IO) {
      val markVesselAsNotRegisteredResult = repository.claimVesselAlternate(vesselId)
      if (markVesselAsNotRegisteredResult is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          // Success hands the whole Resource to the action, then reloads the details; like
          // updateHireIdea, this leaves lastRequest as DownloadVesselDetails.
          ClaimRightsResultAction(this@VesselDetailsViewModel2, markVesselAsNotRegisteredResult).execute()
          downloadVesselDetailsWithChannels()
        }
      } else if (markVesselAsNotRegisteredResult is Resource.Failure) {
        val result = markVesselAsNotRegisteredResult.exception
        errorMessage.postValue(result)
      }
    }
  }

  /**
   * Converts the staged lists when the coroutine runs, so a retry sends the lists as they are at
   * that time.
   */
  fun updateVesselExclusions() {
    lastRequest = LastRequest.UpdateVesselExclusions

    viewModelScopeWithProgress {
      val exclusions = toExclusionRequests(exclusions)
      val exclusionsOther = toExclusionRequests(exclusionsOther)
      val request = UpdateExclusionsRequest(exclusions, exclusionsOther)
      val result: Resource<MessageResponse> = repository.updateExclusions(
        detailsModel.vesselId!!, request)
      if (result is Resource.Success) {
        exclusionsResult.setValue(result.value)
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  fun deleteVesselPosition(vesselId: String, channelId: String) {
    lastRequest = LastRequest.DeleteVesselPosition(vesselId, channelId)

    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.deleteVesselPosition(vesselId, channelId)
      if (result is Resource.Success) {
        viewModelScopeWithProgress(Dispatchers.Main) {
          // Drops the deleted channel locally instead of downloading again, so channels a, b and c
          // become a and c after deleting b; a null list stays null.
          vesselChannels.setValue(vesselChannels.value?.filter { it.id != channelId })
          DeleteVesselPositionAction(this@VesselDetailsViewModel2, channelId).execute()
        }
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  fun updateVesselSpeedConsumptions(isPrivate: Boolean) {
    lastRequest = LastRequest.UpdateSpeedConsumptions(isPrivate)

    viewModelScopeWithProgress {
      val request = SpeedConsumptionRequest(speedConsumptions,
                                            speedConsumptionSetting, isPrivate)
      val result = repository.updateSpeedConsumption(detailsModel.vesselId!!,
                                                     request)
      if (result is Resource.Success) {
        speedConsumptionResult.setValue(result.value)
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }
  }

  /**
   * The when covers every LastRequest subtype, and each replayed method records the same kind of
   * request again, so repeated retries keep targeting the same action.
   */
  fun retryLastRequest() {
    val request = lastRequest ?: return
    when (request) {
      is LastRequest.DownloadVesselDetails -> downloadVesselDetailsWithChannels()
      is LastRequest.UpdateSpeedConsumptions -> updateVesselSpeedConsumptions(request.isPrivate)
      is LastRequest.UpdateVesselExclusions -> updateVesselExclusions()
      is LastRequest.DownloadComments -> downloadComments()
      is LastRequest.DownloadRatingAddition -> downloadRatingAddition()
      is LastRequest.DeleteVesselPosition -> deleteVesselPosition(request.vesselId,
                                                                  request.channelId)
      is LastRequest.SaveAdditionalDescription -> saveAdditionalDescription(request.text,
                                                                            request.isDelete)
      is LastRequest.SaveDisponentOwner -> saveDisponentOwner(request.name,
                                                              request.id)
      is LastRequest.ClaimRights -> claimRights()
      is LastRequest.AddOrRemoveSelectedVessel -> addOrRemoveSelectedVessel()
      is LastRequest.SetChannelStatus -> setChannelStatus(
        request.channel, request.status)
      is LastRequest.ShowOriginalMail -> showOriginalMail(request.channelId, request.refNo)
      is LastRequest.UpdateHireIdea -> updateHireIdea(request.hireIdea)
      is LastRequest.SetVesselGroups -> setVesselGroups(request.groups)
      is LastRequest.DownloadRecentPorts -> downloadRecentPorts()
      else -> {}
    }
  }

  /**
   * Passes the fixed arguments true, false, 1 and 5, and always switches to Main before publishing
   * either outcome.
   */
  fun downloadComments() {
    lastRequest = LastRequest.DownloadComments

    viewModelScopeWithProgress(Dispatchers.IO) {
      val id = detailsModel.vesselId!!
      val commentsAsync = repository.getComments(id,
                                                 true,
                                                 false,
                                                 1,
                                                 5)
      viewModelScopeWithProgress(Dispatchers.Main) {
        if (commentsAsync is Resource.Success) {
          comments.setValue(commentsAsync.value)
        } else if (commentsAsync is Resource.Failure) {
          errorMessage.postValue(commentsAsync.exception)
        }
      }
    }

  }

  /**
   * Reads the whole Uri content into memory and uploads it as multipart part "file" with the text
   * part "attachment"; it is not recorded for retry.
   */
  fun uploadFile(uri: Uri) {

    viewModelScopeWithProgress(Dispatchers.IO) {
      val displayName = fileProviderHelper.queryDisplayName(uri, "attachFile")
      val baos: ByteArrayOutputStream?
      baos = try {
        fileProviderHelper.readUriBytes(uri)
      } catch (e: IOException) {
        errorMessage.postValue(e)
        null
      }

      // Empty content is skipped without any error message.
      if (baos != null && baos.size() > 0) {
        val type = app.contentResolver.getType(uri)
        val bytes = baos.toByteArray()
        // The media type comes from the content resolver, and a null type is passed on as a null
        // media type.
        val requestFile = bytes.toRequestBody(type?.toMediaType())
        val body = MultipartBody.Part.createFormData("file", displayName, requestFile)
        val tip = "attachment".toRequestBody("multipart/form-data".toMediaType())

        when (val result = repository.uploadFile(tip, body)) {
          is Resource.Success -> {
            viewModelScopeWithProgress(Dispatchers.Main) {
              uploadedFile.setValue(result.value.data)
            }
          }

          is Resource.Failure -> {
            errorMessage.postValue(result.exception)
          }
          else -> {}
        }
      }
    }
  }

  fun downloadRatingAddition() {
    lastRequest = LastRequest.DownloadRatingAddition
    viewModelScopeWithProgress {
      val result: Resource<RatingAddition> = repository.getRatingAddition(detailsModel.vesselId!!)
      if (result is Resource.Success) {
        ratingAddition.setValue(result.value)
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }

  }

  /**
   * Decodes the image from the Uri, shrinks large images, rotates them by EXIF, compresses to JPEG
   * at quality 85 and uploads them as part "file" with the text part "image".
   */
  fun uploadPhoto(uri: Uri) {
    viewModelScopeWithProgress(Dispatchers.IO) {
      val contentResolver = app.contentResolver
      // The file name is built from local time to the second, for example Photo_ followed by date
      // and time and .jpg.
      val time = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
      val fileName = "Photo_$time.jpg"
      var image: Bitmap? = null

      try {
        val parcelFileDescriptor = contentResolver.openFileDescriptor(
          uri, "r")

        if (parcelFileDescriptor != null) {
          val fileDescriptor = parcelFileDescriptor.fileDescriptor
          val options = Options()
          // This first pass only fills outWidth and outHeight, without allocating pixels.
          options.inJustDecodeBounds = true

          BitmapFactory.decodeFileDescriptor(fileDescriptor,
                                             null,
                                             options)
          val imageWidth = options.outWidth
          val imageHeight = options.outHeight
          // Each side is divided by 1024 with integer division before the smaller result is taken:
          // 4000x3000 gives 3 and 2, so the scale is 2, while 1500x3000 gives 1 and 2, so the
          // scale is 1 and the image is decoded at full size.
          val scale = min((imageWidth / 1024).toDouble(),
                          (imageHeight / 1024).toDouble()).toInt()

          image = if (scale > 1) {
            options.inSampleSize = scale
            // Subsampled decodes also use RGB_565, which takes two bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inJustDecodeBounds = false
            BitmapFactory.decodeFileDescriptor(fileDescriptor,
                                               null,
                                               options)
          } else {
            BitmapFactory.decodeFileDescriptor(fileDescriptor)
          }

          parcelFileDescriptor.close()
        }
      } catch (e: IOException) {
        AppLogger.logThrowable(e)
        errorMessage.postValue(e)
      }

      // When the descriptor was null, decoding failed or an IOException occurred, image stays null
      // and nothing is uploaded.
      if (image != null) {
        // The EXIF orientation is read from the Uri path as a file path, and the !! throws when
        // the Uri has no path.
        val path = (uri.path)!!
        image = rotateBitmapByExif(path, image)
        val stream = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 85, stream)
        val array = stream.toByteArray()
        val requestFile = array.toRequestBody("image/jpeg".toMediaType())
        val body = MultipartBody.Part.createFormData("file", fileName, requestFile)
        val tip = "image".toRequestBody("multipart/form-data".toMediaType())

        when (val result = repository.uploadFile(tip, body)) {

          is Resource.Success -> {
            viewModelScopeWithProgress(Dispatchers.Main) {
              uploadedFile.setValue(result.value.data)
            }
          }

          is Resource.Failure -> {
            errorMessage.postValue(result.exception)
          }
          else -> {}
        }
      }
    }
  }

  fun downloadRecentPorts() {
    lastRequest = LastRequest.DownloadRecentPorts
    // The IMO number comes from detailsModel.vesselDetails, which
    // downloadVesselDetailsWithChannels fills, so before that an empty string is sent.
    val imoNumber = detailsModel.vesselDetails?.imoNumber ?: ""
    viewModelScopeWithProgress(Dispatchers.IO) {
      val result = repository.getRecentPorts(imoNumber)
      viewModelScopeWithProgress(Dispatchers.Main) {
        if (result is Resource.Success) {
          recentPorts.setValue(result.value)
        } else if (result is Resource.Failure) {
          errorMessage.postValue(result.exception)
        }
      }
    }
  }

  /**
   * On success it stores the whole result first, then the mapped channel list, then the vessel
   * details in the shared detailsModel, which other methods read for ids and the IMO number.
   */
  fun downloadVesselDetailsWithChannels() {
    lastRequest = LastRequest.DownloadVesselDetails
    viewModelScopeWithProgress {
      val result: Resource<VesselDetailsWithChannels> = repository.getVesselChannels(
        detailsModel.vesselId!!)
      if (result is Resource.Success) {
        vesselDetailsWithChannels.setValue(result.value)
        vesselChannels.setValue(ModelMapper.toVesselChannels(result.value.channels))
        detailsModel.vesselDetails = result.value.vesselDetails
      } else if (result is Resource.Failure) {
        errorMessage.postValue(result.exception)
      }
    }

  }

  /**
   * Uses plain viewModelScope.launch, so there is no progress handling and no error reporting; any
   * result other than success clears the location to null, and this call is not recorded for
   * retry.
   */
  fun downloadVesselLocation(imo: String) {
    viewModelScope.launch {
      val result = repository.getVesselLocation(imo)
      if (result is Resource.Success) {
        vesselLocation.setValue(result.value)
      } else {
        vesselLocation.setValue(null)
      }
    }
  }

  /**
   * Published through saveAction after a successful description save, telling observers whether
   * the text was updated or deleted.
   */
  enum class SaveAction {
    UPDATE, DELETE
  }

  /**
   * One subtype per replayable action: objects for actions that take no arguments, and classes
   * that capture the arguments needed to repeat the call.
   */
  private sealed class LastRequest {
    object DownloadVesselDetails : LastRequest()
    class UpdateSpeedConsumptions(val isPrivate: Boolean) : LastRequest()
    object UpdateVesselExclusions : LastRequest()
    object DownloadComments : LastRequest()
    object DownloadRatingAddition : LastRequest()
    class DeleteVesselPosition(val vesselId: String, val channelId: String) : LastRequest()
    class SaveAdditionalDescription(val text: String, val isDelete: Boolean) : LastRequest()
    class SaveDisponentOwner(val name: String, val id: String?) : LastRequest()
    object ClaimRights : LastRequest()
    object AddOrRemoveSelectedVessel : LastRequest()
    class SetChannelStatus(val channel: VesselChannel, val status: String) : LastRequest()
    class ShowOriginalMail(val channelId: String, val refNo: String) : LastRequest()
    class UpdateHireIdea(val hireIdea: Long?) : LastRequest()
    class SetVesselGroups(val groups: List<String>) : LastRequest()
    object DownloadRecentPorts : LastRequest()
  }

  /**
   * Ignores modelClass and always builds a VesselDetailsViewModel2 from the stored dependencies,
   * so the unchecked cast only holds when this class is the one requested.
   */
  class Factory(
    private val application: Application,
    private val detailsModel: VesselDetailsModel,
    private val repository: VesselRepository,
    private val fileProviderHelper: AttachmentManager,
    private val session: Session,
  ) : ViewModelProvider.AndroidViewModelFactory(
    application) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      @Suppress("UNCHECKED_CAST")
      return VesselDetailsViewModel2(application,
                                     detailsModel,
                                     repository,
                                     fileProviderHelper,
                                     session) as T
    }
  }

}
