/*
 * Carries a single non-null name string as a StringJsonRequest.
 */
package com.bribevan.data.network.models.cargo_request

import com.bribevan.data.network.models.requests.StringJsonRequest

class SaveCargoAccountNameRequest(
        val name: String
) : StringJsonRequest()
