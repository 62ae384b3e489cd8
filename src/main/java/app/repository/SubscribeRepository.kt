/*
 * Sends the app's subscription, invoice, payment-method and survey requests to BribeVanApi and
 * runs every call on the IO dispatcher, so suspend callers can use these methods from the main
 * thread. Apart from its constructor references, the repository holds no mutable state, so its
 * methods can be called in any order. Methods returning a raw ResponseBody convert the API reply
 * with toResult, those returning a parsed model use toResultData, and those returning Unit use
 * toUnitResult.
 */
package app.repository

import android.content.Context

import app.common.Session
import app.common.toResult
import app.common.toResultData
import app.common.toUnitResult
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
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
import com.stripe.android.Stripe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * Network-backed implementation of SubscriptionApi. Each method makes one BribeVanApi call and
 * wraps its outcome in a Resource.
 */
class SubscribeRepository(
    private val iRequests: BribeVanApi,
    private val context: Context, private val session: Session
) : SubscriptionApi {

    /**
     * Dispatchers.IO is a shared pool meant for blocking work. Wrapping each call in
     * withContext(scope) keeps a blocking BribeVanApi call off the caller's dispatcher, and the
     * caller resumes on its own context once the Resource is built.
     */
    private val scope = Dispatchers.IO

    override suspend fun deleteAccount(): Resource<Unit> {
        return withContext(scope) {
            iRequests.cancelSubscription().toUnitResult()
        }
    }

    override suspend fun downloadInvoice(name: String): Resource<ResponseBody> {
        return withContext(scope) {
            iRequests.startUpcSubscription(name).toResult()
        }
    }

    override suspend fun downloadAllInvoices(): Resource<ResponseBody> {
        return withContext(scope) {
            iRequests.getTempAccessKey(Stripe.API_VERSION).toResult()
        }
    }

    override suspend fun getSubscription(): Resource<SubscribeResponse> =
        withContext(scope) {
            iRequests.getSubscription().toResultData()
        }

    /**
     * Void has no instances, so a successful Resource here can only carry null data, and callers
     * must judge the outcome by its state rather than its payload.
     */
    override suspend fun cancelSubscription(): Resource<Void> =
        withContext(scope) {
            iRequests.createFreeSubscription().toResultData()
        }

    override suspend fun getSubscriptionPlans(): Resource<SubscribePlansResponse> =
        withContext(scope) {
            iRequests.getSubscriptionPlans().toResultData()
        }

    override suspend fun createInvoice(request: CreateInvoiceRequest): Resource<InvoiceResponse> =
        withContext(scope) {
            iRequests.createInvoice(request).toResultData()
        }

    override suspend fun submitUnsubscribeSurvey(request: UnsubscribeSurveyRequest): Resource<Unit> =
        withContext(scope) {
            iRequests.submitUnsubscribeSurvey(request).toUnitResult()
        }

    override suspend fun getSubscribeAccount(): Resource<SubscribeAccount> =
        withContext(scope) {
            iRequests.getSubscriptionAccount().toResultData()
        }

    /**
     * The invoice list is passed through exactly as toResultData converts it, with no sorting or
     * filtering here.
     */
    override suspend fun getSubscribeInvoices(): Resource<List<SubscribeInvoice>> =
        withContext(scope) {
            iRequests.getSubscribeInvoices().toResultData()
        }

    /**
     * toUnitResult yields Resource<Unit>, so only success or failure reaches the caller and no
     * response body does.
     */
    override suspend fun setPaymentMethod(request: SetPaymentMethodRequest): Resource<Unit> =
        withContext(scope) {
            iRequests.setDefaultPaymentMethod(request).toUnitResult()
        }

    override suspend fun subscribe(request: SubscribeRequest): Resource<SubscribeChangeResponse> =
        withContext(scope) {
            iRequests.createSubscription(request).toResultData()
        }

    /**
     * This method and subscribe take the same SubscribeRequest and return the same
     * SubscribeChangeResponse type; they differ only in which BribeVanApi method they call.
     */
    override suspend fun changeSubscription(request: SubscribeRequest): Resource<SubscribeChangeResponse> =
        withContext(scope) {
            iRequests.changeSubscription(request).toResultData()
        }

}
