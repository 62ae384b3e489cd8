/*
 * Runs three sign-up related calls against the auth repository, each inside the base class's
 * progress-wrapped scope, and reports results through LiveData. Each success updates its own
 * field, while every failure goes to the inherited errorMessage via postValue.
 */
package app.features.authentication.signup

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.AppLogger
import app.common.Session
import app.data.Resource
import app.repository.AuthApi
import com.bribevan.data.network.models.requests.AuthorizationRequest
import com.bribevan.data.network.models.responses.MessageResponse

class SignUpViewModel(
    application: Application,
    private val session: Session,
    private val repository: AuthApi
): BaseViewModel(application)
{
    /**
     * Stays unset until a validation succeeds; it is never set to false.
     */
    val emailValid = MutableLiveData<Boolean>()
    val accountCreated = MutableLiveData<Boolean>()
    val messageResponse = MutableLiveData<MessageResponse>()

    fun requestForgotPasswordLink(email: String) {
        viewModelScopeWithProgress {
            when (val result = repository.resetPassword(email)) {
                is Resource.Success -> {
                    val response = result.value
                    // The reset response is logged and then published unchanged to messageResponse
                    // observers.
                    AppLogger.log2(response.toString())
                    messageResponse.value = response
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun signUp(authorizationRequest: AuthorizationRequest)
    {
        viewModelScopeWithProgress {
            when(val result = repository.authorize(authorizationRequest))
            {
                is Resource.Success -> {
                    val body = result.value
                    // The session is authorized before accountCreated is set, so screens reacting
                    // to it can rely on the stored session.
                    session.authorize(body)
                    accountCreated.value = true
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun validateEmailOnline(email: String)
    {
        viewModelScopeWithProgress {
            when(val result = repository.validateEmail(email))
            {
                is Resource.Success -> {
                    // The response value is ignored and only success is signalled. A failure shows
                    // up as an error message rather than as false.
                    emailValid.value = true
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }
}
