/*
 * Loads the account's whitelist limitations and sends changes to them through SettingsRepository.
 * Results go out through limitationsLiveData and messageLiveData, and failures through
 * errorMessage. Each request records itself in lastRequest before launching, so retryLastRequest
 * can repeat whichever ran last with the same arguments. Loading starts as soon as the view model
 * is created, and toggling or removing does nothing until a model has loaded.
 */
package app.settings.whitelist

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.limitations.LimitationItem
import com.bribevan.data.network.models.responses.limitations.LimitationsResponse
import com.bribevan.data.network.models.responses.limitations.UpdateLimitationRequest
import com.bribevan.data.network.models.responses.limitations.WhiteListState

import app.base.BaseViewModel
import app.common.UiHelper
import app.data.Resource
import app.repository.SettingsRepository

class WhiteListViewModel(application: Application, private val repository: SettingsRepository) : BaseViewModel(application) {

    /**
     * UpdateLimitations keeps the full email list that was sent, so a retry resends it unchanged.
     */
    private sealed class LastRequest {
        object DownloadLimitations : LastRequest()
        class UpdateLimitations(val emails: List<String>) : LastRequest()
        object ToggleWhiteList : LastRequest()
    }

    private var lastRequest: LastRequest? = null

    val limitationsLiveData = MutableLiveData<LimitationsResponse>()
    val messageLiveData = MutableLiveData<MessageResponse>()

    init {
        downloadLimitations()
    }

    fun downloadLimitations() {
        lastRequest = LastRequest.DownloadLimitations
        viewModelScopeWithProgress {
            when (val result = repository.getLimitations()) {
                is Resource.Success -> {
                    limitationsLiveData.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun toggleWhiteList() {
        val model = limitationsLiveData.value ?: return
        lastRequest = LastRequest.ToggleWhiteList
        // The new state is the inverse of the loaded one. Because the model changes only on
        // success, a retry after a failure sends the same inverted value again.
        val isActive = !model.limitations.isWhiteActive
        viewModelScopeWithProgress {
            when (val result = repository.updateWhiteList(WhiteListState(isActive))) {
                is Resource.Success -> {
                    val s = result.value
                    // The flag returned by the server is stored, not the requested one, and the
                    // same model is reassigned so that observers are notified.
                    model.limitations.isWhiteActive = s.isWhiteActive
                    limitationsLiveData.value = model
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    private fun updateWhiteList(emails: List<String>) {
        lastRequest = LastRequest.UpdateLimitations(emails)
        viewModelScopeWithProgress {
            when (val result = repository.updateWhiteListLimitation(UpdateLimitationRequest(emails))) {
                is Resource.Success -> {
                    // Only the message is published; limitationsLiveData keeps the list it had
                    // before the call.
                    messageLiveData.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun retryLastRequest() {
        val request = lastRequest ?: return
        when (request) {
            LastRequest.DownloadLimitations -> downloadLimitations()
            LastRequest.ToggleWhiteList -> toggleWhiteList()
            is LastRequest.UpdateLimitations -> updateWhiteList(request.emails)
        }
    }

    fun addWhiteListEmails(newEmails: ArrayList<String>) {
        // The whole list is sent each time: current emails plus the new ones, or only the new ones
        // if limitations haven't loaded. For example, with nothing loaded, a single new email is
        // sent alone.
        val currentEmails = limitationsLiveData.value?.let { UiHelper.emailsExcept(it.limitations.whiteList, null) } ?: ArrayList()
        currentEmails.addAll(newEmails)
        updateWhiteList(currentEmails)
    }

    fun removeWhiteListEmail(item: LimitationItem) {
        val model = limitationsLiveData.value ?: return
        // Sends the list that UiHelper.emailsExcept builds from the current whitelist and item,
        // not just the single item.
        val emails = UiHelper.emailsExcept(model.limitations.whiteList, item)
        updateWhiteList(emails)
    }
}
