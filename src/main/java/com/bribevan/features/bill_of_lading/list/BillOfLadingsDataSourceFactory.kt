/*
 * Supplies the paging library with data sources that load bill of lading list pages from the
 * repository. Each create() call returns a new inner source that reads the factory's fixed query,
 * sort id and error callback. When the source is built, the sort menu id and the search text
 * become request parameters, and every page fetch sends them along with the page number.
 */
package com.bribevan.features.bill_of_lading.list

import androidx.paging.DataSource
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.BillOfLadingApi
import com.bribevan.R
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingListItem
import com.bribevan.data.network.models.requests.SortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse

class BillOfLadingsDataSourceFactory(
    private val callback: ErrorCallback,
    private val repository: BillOfLadingApi,
    private val query: String?,
    private val sortOrder: Int
) : DataSource.Factory<Int, BillOfLadingListItem>() {

    override fun create(): DataSource<Int, BillOfLadingListItem> {
        return BillOfLadingsPageDataSource()
    }

    private inner class BillOfLadingsPageDataSource :
        PaginatedDataSource<BasePaginationResponse<List<BillOfLadingListItem>>, BillOfLadingListItem>(callback) {

        /**
         * A recognised sort menu id maps to a field name with direction -1. Any other id,
         * including an unknown one, sends a null sort request.
         */
        private val sortRequest: SortRequest? = when (sortOrder) {
            R.id.sort_added_date -> SortRequest("createdAt", -1)
            R.id.sort_updated_at -> SortRequest("updatedAt", -1)
            else -> null
        }
        /**
         * Text shorter than two characters, such as "a", becomes null, so the repository call gets
         * no search filter.
         */
        private val searchQuery: String? = if (query != null && query.length >= 2) query else null;

        override fun fetchPage(page: Int): Resource<BasePaginationResponse<List<BillOfLadingListItem>>> {
            return repository.getBillOfLadingList(page, sortRequest, searchQuery)
        }
    }
}
