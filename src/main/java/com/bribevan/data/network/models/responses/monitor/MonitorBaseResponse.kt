/*
 * Extends a paginated response with optional filter data that outside code can read but not
 * assign.
 */
package com.bribevan.data.network.models.responses.monitor

import com.bribevan.data.network.models.responses.BasePaginationResponse

class MonitorBaseResponse<T>: BasePaginationResponse<T>(){
    var filters: BackFiltersResponse? = null
        private set
}
