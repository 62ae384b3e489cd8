/*
 * Builds paged data sources that load one vessel's comments from VesselRepository, 30 per page.
 * The privacy and blur flags are read on every fetch. Each successful response is copied into a
 * BasePaginationResponse with page links, and its count is stored in the factory. A failure goes
 * back unchanged to PaginatedDataSource, which holds the error callback.
 */
package app.vessel.comments

import androidx.paging.DataSource
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.VesselRepository
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.vessel.Comment

class CommentsDataSourceFactory(
    private val callback: ErrorCallback,
    private val repository: VesselRepository,
    private val vesselId: String,
    var withPrivate: Boolean,
    var withBlurred: Boolean
) : DataSource.Factory<Int, Comment>() {

    /**
     * Holds the count from the latest successful response; loadedCount exposes it.
     */
    private var count: Int = 0

    val loadedCount: Int
        get() = count

    override fun create(): CommentsDataSource {
        return CommentsDataSource()
    }

    inner class CommentsDataSource :
        PaginatedDataSource<BasePaginationResponse<List<Comment>>, Comment>(callback) {

        override fun fetchPage(page: Int): Resource<BasePaginationResponse<List<Comment>>> {
            return when (val response = repository.getComments(
                vesselId,
                withPrivate,
                withBlurred,
                page,
                30
            )
            ) {

                is Resource.Failure -> return response

                else -> {

                    // This count is shared by every data source the factory creates; the most
                    // recent successful page sets it.
                    this@CommentsDataSourceFactory.count = response.successData.count

                    val res = BasePaginationResponse<List<Comment>>()
                    res.data = response.successData.comments
                    res.currentPage = page
                    // A next page is set only when this page came back full; a null or short
                    // comment list ends paging.
                    if (res.data?.size == 30) {
                        res.next = page + 1
                    }
                    res.limit = 30
                    // For example, a full page 3 gets next 4 and previous 2, while page 1 never
                    // gets a previous link.
                    if (page > 1) {
                        res.previous = page - 1
                    }

                    Resource.Success(res)
                }
            }
        }
    }
}
