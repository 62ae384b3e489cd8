/*
 * Caches the subscription response in a lazily created LiveData and fills it from the repository.
 * The first getSubscribeInfo call creates the LiveData and starts a load. clearSubscribeInfo drops
 * the cache, so the next call creates a fresh one and loads again. A successful load also stores
 * the end date in the session, and failures are posted to errorMessage.
 */
package app.subscription.info

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.DateFormatType
import app.common.Session
import app.common.formatDate
import app.data.Resource
import app.repository.SubscriptionApi
import com.bribevan.data.network.models.responses.subscribe.SubscribeResponse

class SubscriptionViewModel(
    application: Application,
    private val session: Session,
    private val repository: SubscriptionApi
) : BaseViewModel(application) {

    private var subscribeInfo : MutableLiveData<SubscribeResponse>? = null

    fun clearSubscribeInfo() {
        // Observers stay attached to the old instance until the caller removes them.
        subscribeInfo = null
    }

    fun getSubscribeInfo(): MutableLiveData<SubscribeResponse> {
        if (subscribeInfo == null) {
            subscribeInfo = MutableLiveData()
            loadSubscribeInfo()
        }
        return subscribeInfo!!
    }

    fun loadSubscribeInfo() {
        viewModelScopeWithProgress {
            when (val apiResult = repository.getSubscription()) {
                is Resource.Success -> {
                    session.updateSubscriptionDate(
                        apiResult.value.endAt.formatDate(DateFormatType.SERVER_DATE_TIME)
                    )
                    // Sets the value on whichever LiveData is current when the load finishes. If
                    // it was cleared in the meantime, this call creates a new one and starts
                    // another load.
                    getSubscribeInfo().value = apiResult.value
                }
                is Resource.Failure -> errorMessage.postValue(apiResult.exception)
            }
        }
    }

}
