/*
 * Turns an absolute terms link into a relative path and fetches it through TermDetailsRepository
 * inside viewModelScopeWithProgress. A success is published to termsResponse and a failure to the
 * inherited errorMessage.
 */
package com.bribevan.features.terms.terms_details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.AppLogger
import app.data.Resource
import app.repository.TermDetailsRepository
import com.bribevan.data.network.models.responses.term_details.TermDetailsNewResponse
import java.net.MalformedURLException
import java.net.URL

class TermDetailsViewModel(
    application: Application,
    private val repository: TermDetailsRepository
) : BaseViewModel(application) {
    val termsResponse: MutableLiveData<TermDetailsNewResponse> = MutableLiveData()

    fun loadPage(termsLink: String) {
        // A link that URL cannot parse is only logged: no request runs and nothing reaches
        // errorMessage.
        try {
            val url = URL(termsLink)
            val baseHost: String = "${url.protocol}://${url.host}"
            // Strip scheme, host and port so that only the relative part of the link is requested
            val requestUrl = termsLink.substring((if (url.port > 0) "$baseHost:${url.port}" else baseHost).length)
            viewModelScopeWithProgress {
                when (val r = repository.getTermDetails(requestUrl)) {
                    is Resource.Success<TermDetailsNewResponse> -> {
                        termsResponse.value = r.value
                    }
                    is Resource.Failure -> {
                        errorMessage.postValue(r.exception)
                    }
                }
            }
        } catch (e: MalformedURLException) {
            AppLogger.logThrowable(e)
        }

    }

}
