/*
 * Publishes the company list from a successful search response to the view model's companies
 * holder.
 */
package com.bribevan.features.vessel_details.details

import app.data.Resource
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.CompanyResponse

internal fun VesselDetailsViewModel2.searchCompaniesCoroutine(result: Resource.Success<BaseResponse<List<CompanyResponse>>>) {
    companies.value = result.value.data
}
