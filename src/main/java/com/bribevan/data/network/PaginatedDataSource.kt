/*
 * Adapts an API that numbers its pages with integers to the Paging library's PageKeyedDataSource.
 * Subclasses implement fetchPage, and every load path goes through loadData, which toggles the
 * loading flag on the shared ErrorCallback and reports failures to it. Page keys come straight
 * from the response's next and previous fields, so a null key from the server ends paging in that
 * direction. A failed load gives an empty page with a null key, which also stops further loads
 * that way.
 */
package com.bribevan.data.network

import androidx.paging.PageKeyedDataSource
import app.common.AppLogger
import app.contracts.ErrorCallback
import app.data.Resource
import com.bribevan.data.network.models.responses.BasePaginationResponse

abstract class PaginatedDataSource<P : BasePaginationResponse<List<T>>, T>(private val callback: ErrorCallback) :
    PageKeyedDataSource<Int, T>() {

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        val list = ArrayList<T>()
        val response = loadData(params.key)
        val next: Int?
        if (response != null) {
            next = response.next
            val data = response.data
            if (data != null) {
                list.addAll(data)
            }
        } else {
            next = null
        }
        // A null next key tells the Paging library that no page follows this one.
        callback.onResult(list, next)
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        val list = ArrayList<T>()
        val response = loadData(params.key)
        val previous: Int?
        if (response != null) {
            previous = response.previous
            val data = response.data
            if (data != null) {
                list.addAll(data)
            }
        } else {
            previous = null
        }
        callback.onResult(list, previous)
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
        val list = ArrayList<T>()
        // The initial load always requests page 1, whatever the params ask for.
        val response = loadData(1)
        var previous: Int? = null
        val next: Int?
        if (response != null) {
            previous = response.previous
            next = response.next
            val data = response.data
            if (data != null) {
                list.addAll(data)
            }
        } else {
            next = null
        }
        callback.onResult(list, previous, next)
    }

    // Reports the loading state and any error to the callback; returns null when the page could not be loaded
    fun loadData(page: Int): P? {
        AppLogger.d("loadData page: $page")
        callback.setLoading(true)
        val result = fetchPage(page)
        val response: P?
        if (result is Resource.Success) {
            response = result.value
        } else {
            // A result that is neither Success nor Failure yields null without any error report.
            if (result is Resource.Failure) {
                callback.onError(result.exception)
            }
            response = null
        }
        // Loading is switched off on every path, but only if fetchPage returns; an exception
        // thrown by fetchPage leaves the flag set.
        callback.setLoading(false)
        return response
    }

    protected abstract fun fetchPage(page: Int): Resource<P>
}
