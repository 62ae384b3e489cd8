/*
 * Request body carrying a list of attachment strings.
 */
package com.bribevan.data.network.models.vessel

import com.bribevan.data.network.models.requests.StringJsonRequest

class AttachmentsRequest(val attachments: List<String>): StringJsonRequest() {
}
