/*
 * Base view model that gives the UI progress and error LiveData. Coroutines launched through
 * viewModelScopeWithProgress turn the progress flag on and off around their work, and
 * describeSuccessAction sends failures to the error stream.
 */
package app.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class BaseViewModel protected constructor(application: Application) : AndroidViewModel(application) {

    val showProgress: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val errorMessage: MutableLiveData<Throwable> by lazy {
        MutableLiveData<Throwable>()
    }

    fun <R> describeSuccessAction(result: Resource<R>, action: (Resource.Success<R>) -> Unit) {
        when (result) {
            is Resource.Success -> action.invoke(result)
            is Resource.Failure -> {
                // postValue lets a failure be reported from any thread.
                errorMessage.postValue(result.exception)
            }
        }
    }

    fun viewModelScopeWithProgress(context: CoroutineContext = EmptyCoroutineContext, progressLiveData: MutableLiveData<Boolean> = showProgress,
                                   block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            // viewModelScope launches on the main thread, so setValue is allowed here; clearing
            // the error first stops an old error from showing during the new run.
            progressLiveData.value = true
            errorMessage.value = null
            withContext(context) {
                block()
            }
            progressLiveData.value = false
        }
    }
}
