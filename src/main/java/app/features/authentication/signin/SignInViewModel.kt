/*
 * Signs a user in through the auth repository inside the base class's progress-wrapped scope. On
 * success it stores the returned body in the session and then sets loggedIn. On failure it posts
 * the exception to errorMessage.
 */
package app.features.authentication.signin

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.Session
import app.data.Resource
import app.repository.AuthApi

class SignInViewModel(
    application: Application,
    private val session: Session,
    private val repository: AuthApi
) : BaseViewModel(application)
{
    val loggedIn = MutableLiveData<Boolean>()

    fun signIn(email: String, password: String)
    {
        viewModelScopeWithProgress {
            when(val result = repository.signIn(email, password))
            {
                is Resource.Success -> {
                    val body = result.value
                    // The session is authorized before loggedIn is set, so observers reacting to
                    // loggedIn already see the new session.
                    session.authorize(body)
                    loggedIn.value = true
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }
}
