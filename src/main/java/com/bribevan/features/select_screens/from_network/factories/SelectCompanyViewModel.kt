/*
 * Backs a searchable company list. search runs the network lookup on the IO dispatcher inside the
 * base class's progress scope. It then writes the matching companies to the LiveData that getItems
 * hands out, or posts the failure to errorMessage.
 */
package com.bribevan.features.select_screens.from_network.factories

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.toResultData
import app.contracts.ListViewModelContract
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.responses.CompanyResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectCompanyViewModel(
    application: Application,
    private val requests: BribeVanApi
): BaseViewModel(application), ListViewModelContract<CompanyResponse> {


    private val companies = MutableLiveData<List<CompanyResponse>>()

    override fun search(searchText: String) {
        viewModelScopeWithProgress {
            val result = withContext(Dispatchers.IO) {
                requests.findCompanies(searchText,true).toResultData()
            }

            // A failure leaves the previous list in place, so observers keep showing the last
            // successful results.
            when(result) {
                is Resource.Success -> {
                    companies.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    override fun getItems(): MutableLiveData<List<CompanyResponse>> {
        return companies
    }
}
