/*
 * Exposes, as LiveData, the database voyage term rows whose indexes match the given terms. The
 * source is chosen once, at construction. A nested factory builds the view model from its stored
 * arguments.
 */
package app.terms.voyage2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class VoyageTermsViewModel(application: Application,
                           appDatabase: AppDatabase,
                           terms: ArrayList<StandardTerm>?
) : AndroidViewModel(application) {

    val liveTerms: LiveData<List<VoyageTerm>>

    init {
        // Null terms give a null list, which takes the empty branch below.
        val dbTerms = terms?.map { it.index }

        // Nothing to query: empty live data
        liveTerms = if (dbTerms.isNullOrEmpty()) {
            // This LiveData never receives a value, so observers are never called.
            MutableLiveData()
        } else {
            appDatabase.vesselDao.observeByIds(dbTerms)
        }
    }

    class VoyageTermsViewModelFactory(
        private val application: Application,
        private val terms: ArrayList<StandardTerm>?,
        private val appDatabase: AppDatabase
    ) : ViewModelProvider.AndroidViewModelFactory(application) {


        /**
         * Returns a VoyageTermsViewModel for any requested class; the unchecked cast only holds
         * when this type is asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VoyageTermsViewModel(application,
                    appDatabase,
                    terms
            ) as T
        }
    }
}
