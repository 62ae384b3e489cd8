/*
 * Asks the auth repository to resend the confirmation e-mail and hands the outcome to the
 * activity. A success stores the server's message in response, and a failure posts the exception
 * to the inherited errorMessage.
 */
package com.bribevan.features.authentication.need_confirm_email

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.AppLogger
import app.data.Resource
import app.repository.AuthApi
import com.bribevan.data.network.models.responses.MessageResponse

class NeedConfirmEmailViewModel (
    app: Application,
    private val repository: AuthApi)
    : BaseViewModel(app) {

    val response = MutableLiveData<MessageResponse>()

    fun resendLinkForConfirmEmail() {
        viewModelScopeWithProgress {
            when (val res = repository.confirmEmail()) {
                is Resource.Success -> {
                    val msg = res.value
                    AppLogger.log2("$msg")
                    response.value = msg
                }
                is Resource.Failure -> {
                    // postValue hands the value to the main thread asynchronously, while the
                    // success branch sets it directly.
                    errorMessage.postValue(res.exception)
                }
            }
        }
    }

}
