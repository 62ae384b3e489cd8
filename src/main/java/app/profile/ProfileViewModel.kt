/*
 * Runs profile deletion, profile update and photo upload through the repository and attachment
 * manager, each inside the inherited viewModelScopeWithProgress, and publishes the outcomes to
 * LiveData fields for the UI. Failures go to the inherited errorMessage instead of these fields.
 * On a successful deletion the session is logged out and the chat data is wiped before
 * removeProfileResult is set.
 */
package app.profile

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.AppLogger
import app.common.Session
import app.data.Resource
import app.repository.SettingsRepository
import app.util.AttachmentManager
import com.bribevan.data.network.ChatSyncUtils
import com.bribevan.data.network.models.requests.UpdateProfileRequest
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.RemoteFile
import kotlinx.coroutines.Dispatchers

class ProfileViewModel(
    application: Application,
    private val session: Session,
    private val chatSyncUtils: ChatSyncUtils,
    private val repository: SettingsRepository,
    private val fileProviderHelper: AttachmentManager
) : BaseViewModel(application) {

    /**
     * Each of these receives a value only on success, carrying the server's response.
     */
    val updateProfileResult = MutableLiveData<MessageResponse>()
    val removeProfileResult = MutableLiveData<MessageResponse>()
    val uploadedPhoto = MutableLiveData<RemoteFile>()

    fun removeUserProfile() {
        viewModelScopeWithProgress {
            when (val result = repository.deleteProfile()) {
                is Resource.Success -> {
                    // Local session and chat data are cleared only after the server confirms the
                    // deletion; a failure leaves both untouched.
                    session.logout()
                    chatSyncUtils.deleteAllChatData()
                    removeProfileResult.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun updateProfile(updateProfileRequest: UpdateProfileRequest) {
        viewModelScopeWithProgress {
            when (val result = repository.updateProfile(updateProfileRequest)) {
                is Resource.Success -> {
                    // The stored name comes from the request, not the response, and is updated
                    // only after the server accepts it.
                    session.updateName(updateProfileRequest.name, updateProfileRequest.surname)
                    updateProfileResult.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    /**
     * The upload runs in the scope built from Dispatchers.IO, so results are published with postValue. A
     * null response is posted as is.
     */
    fun uploadPhoto(uri: Uri) {
        viewModelScopeWithProgress(Dispatchers.IO) {
            try {
                val response: RemoteFile? = fileProviderHelper.uploadImage(uri)
                uploadedPhoto.postValue(response)
            } catch (t: Throwable) {
                // Throwable is caught, so any upload error is logged and shown to the user instead
                // of ending the coroutine unhandled.
                AppLogger.logThrowable(t)
                errorMessage.postValue(t)
            }
        }
    }
}
