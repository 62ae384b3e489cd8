/*
 * Sends the password change to SettingsRepository inside viewModelScopeWithProgress. A Success
 * result is posted to messageResponse and a Failure to the inherited errorMessage.
 */
package app.changepassword

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.SettingsRepository
import com.bribevan.data.network.models.responses.MessageResponse

class ChangePasswordViewModel(
    application: Application,
    private val repository: SettingsRepository
) : BaseViewModel(application) {
    val messageResponse = MutableLiveData<MessageResponse>()

    fun changePassword(oldPassword: String, newPassword: String) {
        viewModelScopeWithProgress {
            val result = repository.setNewPassword(oldPassword, newPassword)

            // Any result that is neither Success nor Failure posts nothing to either stream.
            if (result is Resource.Success) {
                messageResponse.postValue(result.value)
            } else if (result is Resource.Failure) {
                errorMessage.postValue(result.exception)
            }
        }
    }
}
