/*
 * Supplies the time terms that belong to a list of standard terms. The init block takes the terms'
 * indexes and, if there are any, uses db.shipmentDao.observeByIds as the items source; otherwise
 * it uses a MutableLiveData that never gets a value. Factory exists because the view model needs
 * the terms and database as constructor arguments.
 */
package app.ui.standardterms

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class StandardTermsViewModel(application: Application,
                             terms: ArrayList<StandardTerm>?,
                             db: AppDatabase) : AndroidViewModel(application) {

    /**
     * Assigned once in init; items exposes it read-only.
     */
    private val _items: LiveData<List<TimeTerm>>

    val items: LiveData<List<TimeTerm>>
        get() = _items

    class Factory(private val application: Application,
                  private val terms: ArrayList<StandardTerm>?,
                  private val appDatabase: AppDatabase) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * The cast is unchecked: create returns a StandardTermsViewModel whatever modelClass is
         * asked for.
         */
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return StandardTermsViewModel(application, terms, appDatabase) as T
        }
    }

    init {
        // Null when terms is null; indexes like [3, 7] are passed on in the terms' order.
        val indexes = terms?.map { it.index }
        // Without term indexes there is nothing to load, so an empty LiveData is used
        _items = if (indexes.isNullOrEmpty()) MutableLiveData()
        else db.shipmentDao.observeByIds(indexes)
    }
}
