/*
 * Requests a password reset link through AuthApi inside viewModelScopeWithProgress and routes the
 * Resource result to LiveData that ResetPasswordFragment observes.
 */
package features.authentication.reset_password

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.AppLogger
import com.bribevan.data.network.models.responses.MessageResponse
import app.data.Resource
import app.repository.AuthApi

class ResetPasswordViewModel(
    application: Application,
    private val repository: AuthApi)
    : BaseViewModel(application) {

    val responseLiveData = MutableLiveData<MessageResponse>()

    fun requestForgotPasswordLink(email: String) {
        viewModelScopeWithProgress {
            val response = repository.resetPassword(email)
            // Success sets responseLiveData directly through value, while Failure posts its
            // exception to the inherited errorMessage with postValue.
            when (response) {
                is Resource.Success -> {
                    AppLogger.log2(response.value.toString())
                    responseLiveData.value = response.value
                }
                is Resource.Failure -> errorMessage.postValue(response.exception)
            }
        }
    }
}
