package app.contracts

import androidx.lifecycle.MutableLiveData

interface ListViewModelContract<T> {
    val errorMessage: MutableLiveData<Throwable>
    val showProgress: MutableLiveData<Boolean>
    fun getItems(): MutableLiveData<List<T>>

    /**
     * Implementers decide how the text filters items.
     */
    fun search(searchText: String)
}
