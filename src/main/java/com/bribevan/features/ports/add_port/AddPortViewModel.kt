/*
 * Sends an add-port request through PortRepository inside BaseViewModel's progress scope. Success
 * is published on portLiveData and failure on the inherited errorMessage.
 */
package com.bribevan.features.ports.add_port

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.PortRepository
import com.bribevan.data.network.models.requests.AddPortRequest
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse

class AddPortViewModel(
    application: Application,
    private val repository: PortRepository
) : BaseViewModel(application) {

    /**
     * Stored before the request starts so retryLastRequest can resend it. A retry requires an
     * earlier createPort call, or the non-null assertion fails.
     */
    private var lastRequest: AddPortRequest? = null

    val portLiveData = MutableLiveData<PortDetailsResponse>()

    fun createPort(request: AddPortRequest) {
        lastRequest = request

        viewModelScopeWithProgress {
            when (val result = repository.addPort(request)) {
                is Resource.Success -> portLiveData.value = result.value

                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    /**
     * Retrying goes back through createPort, so progress and result handling are the same as for
     * the first attempt.
     */
    fun retryLastRequest() = createPort(lastRequest!!)
}
