/*
 * Loads either voyage contracts or time charter contracts from the repository, each inside
 * viewModelScopeWithProgress. A success goes to that list's LiveData and a failure goes to
 * errorMessage. Each download records its kind so retryLastRequest can repeat it. Creating the
 * view model starts a voyage download.
 */
package app.contracts.list

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.ContractApi
import app.socket.SocketStatusLiveData
import com.bribevan.data.network.models.contract.ContractLite
import com.bribevan.data.network.models.tc_offer.TCContractListItem

class ContractsListViewModel(
    application: Application,
    private val repository: ContractApi,
    val socketConnectionLiveData: SocketStatusLiveData
) : BaseViewModel(application) {

    private enum class RequestType {
        DOWNLOAD_VOYAGE_CONTRACTS,
        DOWNLOAD_TIME_CHARTERS_CONTRACTS,
    }

    /**
     * Stays null only until the first download, and init starts one right away.
     */
    private var lastRequestType: RequestType? = null

    var searchQuery: String? = null

    val voyageContractsLiveData = MutableLiveData<List<ContractLite>>()
    val timeCharterContractsLiveData = MutableLiveData<List<TCContractListItem>>()

    fun downloadTimeChartersContracts() {
        lastRequestType = RequestType.DOWNLOAD_TIME_CHARTERS_CONTRACTS

        viewModelScopeWithProgress {
            when (val response = repository.getTimeCharterContracts()) {
                is Resource.Success -> timeCharterContractsLiveData.value = response.value
                is Resource.Failure -> errorMessage.postValue(response.exception)
            }
        }
    }

    fun downloadVoyageContracts() {
        lastRequestType = RequestType.DOWNLOAD_VOYAGE_CONTRACTS

        viewModelScopeWithProgress {
            when (val response = repository.getContracts()) {
                is Resource.Success -> voyageContractsLiveData.value = response.value
                is Resource.Failure -> errorMessage.postValue(response.exception)
            }
        }
    }

    /**
     * Repeats whichever download ran last. The null branch does nothing, since no download has run
     * yet.
     */
    fun retryLastRequest() = when (lastRequestType) {
        RequestType.DOWNLOAD_VOYAGE_CONTRACTS -> downloadVoyageContracts()
        RequestType.DOWNLOAD_TIME_CHARTERS_CONTRACTS -> downloadTimeChartersContracts()
        null -> {}
    }

    /**
     * Declared after the properties, so the LiveData fields and lastRequestType already exist when
     * this first download writes to them.
     */
    init {
        downloadVoyageContracts()
    }

}
