/*
 * Extends a terms-set creation body with a nested query that names the terms set being updated.
 */
package com.bribevan.data.network.models.requests

import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse
import com.bribevan.data.network.models.responses.authorization.SettingsResponse

class UpdateTermsSetRequest(type: SettingsResponse.TypeOfTerms,
                            contract: SettingsContractResponse,
                            val query: Query)
    : CreateTermsSetRequest(type, contract) {

    class Query(val termsSetName: String)
}
