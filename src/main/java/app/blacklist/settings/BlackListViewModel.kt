/*
 * Loads the black list from SettingsRepository as soon as it is created, and changes it by sending
 * a complete replacement email list for both additions and deletions. Each load or update records
 * itself in lastRequest, so retryLastRequest can replay it with the same emails. Results are
 * published through limitationsLiveData for the list, messageLiveData for an update's reply, and
 * the base class's errorMessage for failures.
 */
package app.blacklist.settings

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.UiHelper
import app.data.Resource
import app.repository.SettingsRepository
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.limitations.LimitationItem
import com.bribevan.data.network.models.responses.limitations.LimitationsResponse
import com.bribevan.data.network.models.responses.limitations.UpdateLimitationRequest

class BlackListViewModel(
    application: Application,
    private val repository: SettingsRepository
) : BaseViewModel(application) {
    val limitationsLiveData = MutableLiveData<LimitationsResponse>()
    /**
     * Nullable so the fragment can clear it after showing the message.
     */
    val messageLiveData = MutableLiveData<MessageResponse?>()

    private var lastRequest: LastRequest? = null

    /**
     * UpdateLimitations keeps its full email list, so a retry resends exactly the list that
     * failed.
     */
    private sealed class LastRequest {
        object DownloadLimitations : LastRequest()

        class UpdateLimitations(val emails: List<String>) : LastRequest()
    }

    init {
        // The fetch starts on creation, so the first observer normally gets data without asking.
        loadLimitations()
    }

    fun loadLimitations() {
        lastRequest = LastRequest.DownloadLimitations
        viewModelScopeWithProgress {
            val response = repository.getLimitations()
            when (response) {
                is Resource.Success -> limitationsLiveData.value = response.value
                is Resource.Failure -> errorMessage.postValue(response.exception)
            }
        }
    }

    fun addEmails(newEmails: ArrayList<String>) {
        // Builds the complete list as the current emails plus the new ones. For example, existing
        // [a, b] and new [c] send [a, b, c]. Before anything has loaded, the list starts empty and
        // only the new emails are sent.
        val oldEmails = limitationsLiveData.value?.run { UiHelper.getEmailsExcept(limitations.blackList, null) }
            ?: ArrayList()
        oldEmails.addAll(newEmails)
        updateBlackList(oldEmails)
    }

    fun deleteItem(item: LimitationItem) {
        // Sends the current list minus this item; nothing happens if no list has loaded yet.
        val emails = limitationsLiveData.value
            ?.run { UiHelper.getEmailsExcept(limitations.blackList, item) }
        if (emails != null) updateBlackList(emails)
    }

    fun retryLastRequest() {
        // Nothing is replayed when no request has been recorded.
        when (val lastRequest = lastRequest) {
            is LastRequest.DownloadLimitations -> loadLimitations()
            is LastRequest.UpdateLimitations -> updateBlackList(lastRequest.emails)
        }
    }

    private fun updateBlackList(emails: List<String>) {
        // lastRequest stays set to this update even after it succeeds. On success the fragment
        // shows the message and reloads.
        lastRequest = LastRequest.UpdateLimitations(emails)
        viewModelScopeWithProgress {
            val response = repository.updateBlackListLimitation(UpdateLimitationRequest(emails))
            when (response) {
                is Resource.Success -> messageLiveData.value = response.value
                is Resource.Failure -> errorMessage.postValue(response.exception)
            }
        }
    }
}
