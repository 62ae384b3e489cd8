/*
 * Declares suspend calls for account deletion, subscriptions, plans, invoices, the unsubscribe
 * survey and the payment method, and each one wraps its outcome in app.data.Resource. Callers must
 * invoke them from a coroutine. The payload is Unit for deleteAccount, the survey and the payment
 * method, and Void for cancelSubscription. Invoice downloads return a raw ResponseBody, and the
 * other calls return parsed models.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.requests.subscriptions.SetPaymentMethodRequest
import com.bribevan.data.network.models.requests.subscriptions.SubscribeRequest
import com.bribevan.data.network.models.requests.subscriptions.UnsubscribeSurveyRequest
import com.bribevan.data.network.models.responses.subscribe.SubscribeAccount
import com.bribevan.data.network.models.responses.subscribe.SubscribeChangeResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribeInvoice
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribeResponse
import com.bribevan.data.network.models.subscribe_invoice.CreateInvoiceRequest
import com.bribevan.data.network.models.subscribe_invoice.InvoiceResponse
import okhttp3.ResponseBody

interface SubscriptionApi {
    suspend fun deleteAccount(): Resource<Unit>

    /**
     * Both invoice downloads return Resource<ResponseBody> rather than a parsed model.
     */
    suspend fun downloadInvoice(invoiceId: String): Resource<ResponseBody>

    /**
     * This call takes no id, unlike downloadInvoice. The body is an unparsed OkHttp stream that
     * the caller must read and close.
     */
    suspend fun downloadAllInvoices(): Resource<ResponseBody>

    suspend fun getSubscription(): Resource<SubscribeResponse>

    suspend fun cancelSubscription(): Resource<Void>

    suspend fun getSubscriptionPlans(): Resource<SubscribePlansResponse>

    /**
     * InvoiceResponse comes from the subscribe_invoice package and is separate from the
     * SubscribeInvoice list returned by getSubscribeInvoices.
     */
    suspend fun createInvoice(
        request: CreateInvoiceRequest
    ): Resource<InvoiceResponse>

    suspend fun submitUnsubscribeSurvey(
        request: UnsubscribeSurveyRequest
    ): Resource<Unit>

    suspend fun getSubscribeAccount(): Resource<SubscribeAccount>

    suspend fun getSubscribeInvoices(): Resource<List<SubscribeInvoice>>

    suspend fun setPaymentMethod(request: SetPaymentMethodRequest): Resource<Unit>

    /**
     * subscribe and changeSubscription take the same SubscribeRequest and return the same
     * SubscribeChangeResponse; only the method differs.
     */
    suspend fun subscribe(
        request: SubscribeRequest
    ): Resource<SubscribeChangeResponse>

    suspend fun changeSubscription(
        request: SubscribeRequest
    ): Resource<SubscribeChangeResponse>
}
