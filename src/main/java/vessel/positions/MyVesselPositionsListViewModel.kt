/*
 * Loads the positions of one vessel from VesselRepository and exposes them as LiveData, sending
 * failures to the inherited errorMessage. The first download starts in init, and each later call
 * replaces the list with the repository's latest result.
 */
package vessel.positions

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.VesselRepository
import com.bribevan.data.network.models.responses.VesselPosition

class MyVesselPositionsListViewModel(
    application: Application,
    val vesselId: String,
    private val repository: VesselRepository
) : BaseViewModel(application) {

    val positions = MutableLiveData<List<VesselPosition>>()

    /**
     * Loading starts at construction, so the list is fetched once per ViewModel instance and a
     * recreated view reuses what positions already holds.
     */
    init { downloadPositions() }

    fun downloadPositions() {
        viewModelScopeWithProgress {
            val result = repository.getVesselPositions(vesselId)
            // Success replaces positions, Failure posts the exception, and any other Resource
            // state is ignored.
            when (result) {
                is Resource.Success -> positions.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
                else -> {}
            }
        }
    }

    class ViewModelFactory(
        private val application: Application,
        private val vesselId: String,
        private val repository: VesselRepository
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * Ignores modelClass and always builds this ViewModel with the injected id and repository;
         * the unchecked cast holds only when this ViewModel type is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MyVesselPositionsListViewModel(application, vesselId, repository) as T
        }
    }
}
