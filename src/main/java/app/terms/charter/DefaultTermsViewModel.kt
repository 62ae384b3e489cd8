/*
 * Exposes, as LiveData, the database rows for the terms named in the original and changed lists.
 * The query is fixed once, when the view model is built. A nested factory passes the constructor
 * arguments through.
 */
package app.terms.charter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import app.util.TermsDiffFormatter

class DefaultTermsViewModel(application: Application,
                            originalTerms: List<StandardTerm>?,
                            changedTerms: List<StandardTerm>?,
                            appDatabase: AppDatabase
                            ) : AndroidViewModel(application) {

    val liveTerms: LiveData<List<TimeTerm>>

    init {
        val termIds = TermsDiffFormatter.collectTermIndexes(originalTerms, changedTerms)
        // Because the ids are fixed here, later changes to the term lists need a new view model.
        liveTerms = appDatabase.shipmentDao.observeByIds(termIds)
    }

    class DefaultTermsViewModelFactory(
            private val application: Application,
            private val originalTerms: List<StandardTerm>?,
            private val changedTerms: List<StandardTerm>?,
            private val appDatabase: AppDatabase
    ) : ViewModelProvider.AndroidViewModelFactory(application) {


        /**
         * Builds a DefaultTermsViewModel whatever class is requested; the unchecked cast only
         * holds when the provider asks for this type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DefaultTermsViewModel(application, originalTerms, changedTerms, appDatabase) as T
        }
    }
}
