/*
 * Fetches page content for one path through a GraphQL request and exposes it as observable data.
 * Construction starts the first load, so observers of getContent get the result without calling
 * loadPage themselves, and loadPage can be called again to refetch. The request runs on the IO
 * dispatcher and its outcome is turned into a Resource. Success publishes the content, while
 * failure posts the exception to the inherited error channel. The nested factory carries the path
 * and API into each instance it creates.
 */
package com.bribevan.features.graphql

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.common.toResult
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.requests.term_details.GraphqlRequest
import com.bribevan.data.network.models.responses.term_details.GraphqlResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GraphqlViewModel(
        application: Application,
        private val path: String,
        private val iRequests: BribeVanApi
) : BaseViewModel(application) {

    /**
     * Null before the first successful load and again after clearContent.
     */
    private val contentLiveData = MutableLiveData<GraphqlResponse.ContentResponse?>()

    init {
        loadPage()
    }

    fun clearContent() {
        // Assigning value directly means this must be called on the main thread.
        contentLiveData.value = null
    }

    fun getContent(): MutableLiveData<GraphqlResponse.ContentResponse?> {
        return contentLiveData
    }

    fun loadPage() {
        viewModelScopeWithProgress {
            val result = withContext(Dispatchers.IO) {
                // The content-type argument is fixed to JSON, and toResult turns the response into
                // a Resource so the when below can branch on Success or Failure.
                iRequests.queryGraphql("application/json", GraphqlRequest(path)).toResult()
            }
            when (result) {
                is Resource.Success -> {
                    // Only the content part of the response data is kept; the rest of the response
                    // is dropped.
                    contentLiveData.value = result.value.data.content
                }
                is Resource.Failure -> {
                    // Earlier content stays in contentLiveData; only the error channel changes.
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    class GraphqlViewModelFactory(
            private val application: Application,
            private val path: String,
            private val iRequests: BribeVanApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * The cast is unchecked because modelClass is ignored and a GraphqlViewModel is always
         * returned.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GraphqlViewModel(application, path, iRequests) as T
        }
    }

}
