/*
 * An open request body that pairs a terms type with its contract settings, so subclasses can
 * extend it.
 */
package com.bribevan.data.network.models.requests

import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse
import com.bribevan.data.network.models.responses.authorization.SettingsResponse

open class CreateTermsSetRequest(
    val type: SettingsResponse.TypeOfTerms, val contract: SettingsContractResponse
) : StringJsonRequest()
