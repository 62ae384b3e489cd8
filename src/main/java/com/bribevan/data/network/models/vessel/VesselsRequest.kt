/*
 * Request model whose only content is a sort specification, as a StringJsonRequest subtype.
 */
package com.bribevan.data.network.models.vessel

import com.bribevan.data.network.models.requests.SortRequest
import com.bribevan.data.network.models.requests.StringJsonRequest

class VesselsRequest(
        val sort: SortRequest): StringJsonRequest()
