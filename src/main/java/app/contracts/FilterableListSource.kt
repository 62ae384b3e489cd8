/*
 * Exposes an observable title and item list that are filtered by a nullable search query.
 */
package app.contracts

import androidx.lifecycle.LiveData

interface FilterableListSource<T> {
    fun getTitle(): LiveData<String?>
    val items: LiveData<List<T?>?>

    fun search(query: String?)
}
