/*
 * Turns the original and changed term lists into one list of term indexes with TermsDiffFormatter,
 * then exposes the stored VoyageTerm rows for those ids as LiveData from vesselDao. The nested
 * factory holds the constructor arguments so that a ViewModelProvider can build the model.
 */
package app.terms

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.util.TermsDiffFormatter
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class TermsViewModel(
    application: Application,
    appDatabase: AppDatabase,
    originalTerms: List<StandardTerm>?,
    changedTerms: List<StandardTerm>?
) : AndroidViewModel(application) {

    val terms: LiveData<List<VoyageTerm>>

    init {

        val indexes: List<Int> =
            TermsDiffFormatter.collectTermIndexes(originalTerms, changedTerms)

        // The id list is fixed at construction; later changes to the input lists do not change the
        // query.
        terms = appDatabase.vesselDao.observeByIds(indexes)
    }

    class TermsViewModelFactory(
        private val application: Application, private val appDatabase: AppDatabase,
        private val originalTerms: List<StandardTerm>?, private val changedTerms: List<StandardTerm>?
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * modelClass is ignored, so the cast is valid only when TermsViewModel is the class
         * requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TermsViewModel(
                application,
                appDatabase,
                originalTerms,
                changedTerms
            ) as T
        }
    }
}
