/*
 * Carries the white-list-active flag, sent under the JSON key whiteActive, as a StringJsonRequest.
 */
package com.bribevan.data.network.models.responses.limitations

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

class WhiteListState(
    @SerializedName("whiteActive")
    val isWhiteActive: Boolean
) : StringJsonRequest()
