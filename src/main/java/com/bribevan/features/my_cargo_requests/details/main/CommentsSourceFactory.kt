/*
 * Supplies paging data sources that load a cargo's comments from the repository one page of
 * PAGE_LIMIT at a time. Each page is rebuilt with its next and previous page numbers. isPrivate
 * and isExternal are read when a page is fetched, and totalCount is refreshed from each successful
 * response so the view model can read it.
 */
package com.bribevan.features.my_cargo_requests.details.main

import androidx.paging.DataSource
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.CargoApi
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.vessel.Comment

class CommentsSourceFactory(
    private val callback: ErrorCallback,
    private val repository: CargoApi,
    private val cargoId: String,
    var isPrivate: Boolean,
    var isExternal: Boolean,

    ) : DataSource.Factory<Int, Comment>() {
    companion object {
        const val PAGE_LIMIT = 30
    }

    /**
     * Stays 0 until a page loads successfully; after that it holds the total from the latest
     * successful response.
     */
    var totalCount = 0
        private set


    /**
     * Each invalidation gets a fresh inner source that shares this factory's flags and totalCount.
     */
    override fun create(): DataSource<Int, Comment> {
        return CommentsPageDataSource()
    }

    inner class CommentsPageDataSource :
        PaginatedDataSource<BasePaginationResponse<List<Comment>>, Comment>(callback) {

        override fun fetchPage(nextPage: Int): Resource<BasePaginationResponse<List<Comment>>> {
            val result = repository.getComments(
                cargoId,
                isPrivate,
                isExternal,
                nextPage,
                PAGE_LIMIT
            )
            return when (result) {
                is Resource.Success -> {
                    totalCount = result.value.total
                    val paginatedResult = BasePaginationResponse<List<Comment>>()
                    paginatedResult.data = result.value.comments
                    paginatedResult.currentPage = nextPage
                    // A following page is offered unless the pages so far hold every comment
                    if ((nextPage - 1) * PAGE_LIMIT + (paginatedResult.data?.size ?: 0) < totalCount)
                        // Pages start at 1, since (nextPage - 1) * PAGE_LIMIT counts the comments
                        // before the page. With 65 comments, page 2 holding 30 gives 30 + 30 = 60
                        // < 65, so next is 3. Page 3 holding 5 gives 60 + 5 = 65, so it has no
                        // next.
                        paginatedResult.next = nextPage + 1
                    paginatedResult.limit = PAGE_LIMIT
                    // Page 1 gets no previous.
                    if (nextPage > 1)
                        paginatedResult.previous = nextPage - 1
                    Resource.Success(paginatedResult)
                }
                else -> {
                    // The repository's failure is passed on, so the callback can tell its cause.
                    result as? Resource.Failure ?: Resource.Failure(Throwable())
                }
            }

        }

    }
}
