/*
 * Loads either the public region list or the user's own regions from the repository into two
 * LiveData fields, starting with the public list on creation. Each download records its kind in
 * lastRequest before launching. This lets retryLastRequest repeat whichever kind was started last,
 * for instance after an error was posted to errorMessage.
 */
package app.regions.list

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.PortRepository
import com.bribevan.data.network.models.SimpleReference

class RegionsListViewModel(
        app: Application,
        private val repository: PortRepository
) : BaseViewModel(app) {

    val publicRegions = MutableLiveData<List<SimpleReference>>()
    val myRegions = MutableLiveData<List<SimpleReference>>()
    /**
     * Set at the start of each download, not on success, so a failed load is still the one that
     * gets retried.
     */
    private var lastRequest: DownloadType? = null
    var searchQuery: String? = null

    init {
        downloadPublicRegions()
    }

    fun downloadMyRegions() {
        lastRequest = DownloadType.DOWNLOAD_MY_REGIONS
        viewModelScopeWithProgress {
            when (val regions = repository.getMyAreas()) {
                is Resource.Success -> myRegions.value = regions.value
                is Resource.Failure -> errorMessage.postValue(regions.exception)
            }
        }
    }

    fun downloadPublicRegions() {
        lastRequest = DownloadType.DOWNLOAD_PUBLIC_REGIONS
        viewModelScopeWithProgress {
            when (val regions = repository.getPublicAreas()) {
                is Resource.Success -> publicRegions.value = regions.value
                is Resource.Failure -> errorMessage.postValue(regions.exception)
            }
        }
    }

    fun retryLastRequest() {
        when (lastRequest) {
            DownloadType.DOWNLOAD_PUBLIC_REGIONS -> downloadPublicRegions()
            DownloadType.DOWNLOAD_MY_REGIONS -> downloadMyRegions()
            // Only keeps the when exhaustive, since init has already set lastRequest by the time a
            // retry can be called.
            null -> {}
        }
    }

    private enum class DownloadType {
        DOWNLOAD_PUBLIC_REGIONS, DOWNLOAD_MY_REGIONS
    }
}
