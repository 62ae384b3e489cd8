package com.bribevan.data.network.models.vessel

import com.bribevan.data.network.models.requests.StringJsonRequest

/**
 * Body that sets a vessel's disponent owner: a company picked by its id, or a typed name with no
 * id.
 */
class DisponentOwnerRequest(val name: String, val id: String?) : StringJsonRequest()
