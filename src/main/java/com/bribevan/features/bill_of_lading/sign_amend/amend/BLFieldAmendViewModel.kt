/*
 * Sends a one-field amendment of a bill of lading to BillOfLadingApi and publishes the outcome
 * through LiveData. sendAmend records its arguments, converts the entered value for the field type
 * with toRequestValue, and calls changeField with the field's version and the comment. Success
 * goes to response and failure to the inherited errorMessage. retryLastRequest replays the
 * recorded arguments. The nested factory passes the constructor arguments through because they are
 * not known to the default factory.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.BillOfLadingApi
import app.cargo.freight.Port
import app.util.DateUtils
import com.bribevan.data.network.models.bill_of_lading.Laycan
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.bill_of_lading.requests.ChangeFieldRequest
import com.bribevan.data.network.models.bill_of_lading.requests.LaycanRequest
import com.bribevan.data.network.models.responses.MessageResponse
import java.util.ArrayList
import java.util.Date

class BLFieldAmendViewModel(
        application: Application,
        val billOfLadingId: String,
        val fieldType: String,
        val mutableField: MutableField<*, *>,
        private val repository: BillOfLadingApi
) : BaseViewModel(application) {

    /**
     * Arguments of the latest sendAmend call, kept so a failed request can be repeated; it stays
     * null until the first send.
     */
    private var lastRequest: LastRequest? = null

    val response = MutableLiveData<MessageResponse>()

    // Converts the entered value of the amended field into the form the API expects.
    private fun toRequestValue(value: Any) = when (fieldType) {
        "consigneeCompany",
        "shipperCompany" -> {
            (value as ArrayList<*>).first()
        }

        "POL",
        "POD" -> {
            (value as Port).id!!
        }

        "laycan" -> {
            (value as Laycan).let {
                // The laycan becomes a request object that carries only its two dates.
                LaycanRequest(
                        dateFrom = it.dateFrom,
                        dateTo = it.dateTo
                )
            }
        }
        "dateShippedOnBoard" -> {
            (value as Date).let {
                // The date is cut to the start of its day by DateUtils.startOfDay before
                // formatting; the 'Z' in the pattern is a quoted literal, so this line adds no
                // real offset.
                DateUtils.formatDate(
                        date = DateUtils.startOfDay(it),
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
            }
        }
        else -> value
    }

    /**
     * The request is recorded before the call starts, so a retry has its arguments even when the
     * call fails.
     */
    fun sendAmend(value: Any, comment: String) {
        lastRequest = LastRequest.SendAmend(value, comment)
        viewModelScopeWithProgress {
            // The field's version travels with the new value, alongside the comment.
            val request = ChangeFieldRequest(fieldType, mutableField.version, toRequestValue(value), comment)
            when (val result: Resource<MessageResponse> = repository.changeField(billOfLadingId, request)) {
                is Resource.Success -> {
                    // Assigning value directly needs the main thread, whereas the failure branch
                    // uses postValue, which may be called from any thread.
                    response.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    /**
     * This does nothing when no send has happened yet. A replay goes through sendAmend again,
     * which records the same arguments anew.
     */
    fun retryLastRequest() {
        when (lastRequest) {
            is LastRequest.SendAmend -> {
                // An explicit cast is needed because lastRequest is a mutable property, so the
                // compiler cannot smart-cast it after the check.
                val request = lastRequest as LastRequest.SendAmend
                sendAmend(request.value, request.comment)
            }
        }
    }

    /**
     * Sealed so that retryLastRequest can tell apart every kind of request that can be replayed;
     * SendAmend is the only kind at present.
     */
    private sealed class LastRequest {
        class SendAmend(val value: Any, val comment: String) : LastRequest()
    }

    /**
     * Carries the bill of lading id, field type and field, which the default
     * AndroidViewModelFactory cannot supply.
     */
    class AmendViewModelFactory(
            private val application: Application,
            private val billOfLadingId: String,
            private val fieldType: String,
            private val mutableField: MutableField<*, *>,
            private val repository: BillOfLadingApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * modelClass is ignored and a BLFieldAmendViewModel is always built, so the unchecked cast
         * holds only when that class is the one requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                BLFieldAmendViewModel(application,
                        billOfLadingId,
                        fieldType,
                        mutableField,
                        repository
                ) as T
    }
}
