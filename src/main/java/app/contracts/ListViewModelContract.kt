package app.contracts

import androidx.lifecycle.LiveData
import androidx.lifecycle.e0

interface ListViewModelContract<T> {
    fun getErrorMessage(): e0<Throwable?>
    fun getShowProgress(): e0<Boolean?>
    val items: LiveData<List<T?>?>

    /**
     * A null query is allowed; implementers decide how it filters items.
     */
    fun search(query: String?)
}
