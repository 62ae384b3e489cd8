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
     * Every call switches to the IO dispatcher, so callers may invoke these suspend functions from
     * the main thread.
     */
    private val scope = Dispatchers.IO

    override suspend fun subscribeCancel(): Resource<Unit> {
        return withContext(scope) {
            toUnitResult(iRequests.cancelSubscription())
        }
    }

    /**
     * The body comes back unparsed. An OkHttp ResponseBody can be read only once and should be
     * closed after reading.
     */
    override suspend fun getSubscribeHTML(name: String): Resource<ResponseBody> {
        return withContext(scope) {
            toResult(iRequests.startUpcSubscription(name))
        }
    }

    override suspend fun getSubscribeAccessKey(): Resource<ResponseBody> {
        return withContext(scope) {
            // Stripe.API_VERSION is sent so the server issues the key for the same Stripe API
            // version that the bundled Stripe SDK uses.
            toResult(iRequests.getTempAccessKey(Stripe.API_VERSION))
        }
    }

    override suspend fun getMySubscribe(): Resource<SubscribeResponse> =
        withContext(scope) {
            toResultData(iRequests.getSubscription())
        }

    override suspend fun getFreeTrial(): Resource<Void> =
        withContext(scope) {
            toResultData(iRequests.createFreeSubscription())
        }

    override suspend fun getSubscribePlans(): Resource<SubscribePlansResponse> =
        withContext(scope) {
            toResultData(iRequests.getSubscribePlans())
        }

    override suspend fun createSubscriptionInvoice(request: CreateInvoiceRequest): Resource<InvoiceResponse> =
        withContext(scope) {
            toResultData(iRequests.createInvoice(request))
        }

    override suspend fun unsubscribeSurvey(request: UnsubscribeSurveyRequest): Resource<Unit> =
        withContext(scope) {
            toUnitResult(iRequests.submitUnsubscribeSurvey(request))
        }

    override suspend fun getSubscribeAccount(): Resource<SubscribeAccount> =
        withContext(scope) {
            toResultData(iRequests.getSubscriptionAccount())
        }

    override suspend fun getSubscribeInvoices(): Resource<List<SubscribeInvoice>> =
        withContext(scope) {
            toResultData(iRequests.getSubscribeInvoices())
        }

    override suspend fun setDefaultPaymentMethod(request: SetPaymentMethodRequest): Resource<Unit> =
        withContext(scope) {
            toUnitResult(iRequests.setDefaultPaymentMethod(request))
        }

    override suspend fun subscribe(request: SubscribeRequest): Resource<SubscribeChangeResponse> =
        withContext(scope) {
            toResultData(iRequests.createSubscription(request))
        }

    /**
     * This takes the same request type as subscribe() but calls a separate endpoint, so choosing
     * between create and change is up to the caller.
     */
    override suspend fun subscribeChange(request: SubscribeRequest): Resource<SubscribeChangeResponse> =
        withContext(scope) {
            toResultData(iRequests.changeSubscription(request))
        }

}
