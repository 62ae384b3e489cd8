/*
 * Exercises the subscription flows through the app's view models, taken from the viewModel helper,
 * and through screens built by Robolectric, after signIn runs in the @Before step. Most tests call
 * a view model action and then block on await for the LiveData value it posts, so each assertion
 * reads something the stub server produced. The Stripe test chains three activities by hand: the
 * checkout screen, the payment relay it starts for a result, and the popup it starts once it
 * receives that result. Every check on the account's plans expects an empty list.
 */
package subscription

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.bribevan.R
import com.bribevan.data.network.exceptions.DetailedApiError
import com.bribevan.data.network.models.responses.subscribe.SubscribeChangeResponse
import com.bribevan.data.network.models.subscribe_invoice.CreateInvoiceRequest
import com.bribevan.data.network.models.subscribe_invoice.PayPeriod
import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionViewModel
import com.bribevan.features.subscribe.free_trial.FreeTrialViewModel
import com.bribevan.features.home.MainActivity
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeViewModel
import com.bribevan.features.subscribe.pay.PayByCardActivity
import com.bribevan.features.subscribe.pay.PayByCardViewModel
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity
import com.bribevan.features.subscribe.popups.SubscriptionPopupActivity
import com.bribevan.features.subscribe.stripe.StripeCheckoutActivity
import com.bribevan.features.subscribe.subscription.ChooseSubscriptionPlanViewModel
import com.bribevan.features.subscribe.subscription.SubscriptionPlan
import com.bribevan.features.subscribe.subscription_details.SubscriptionDetailsViewModel
import com.stripe.android.view.PaymentRelayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.await
import com.bribevan.app.waitUntil
import com.bribevan.app.signIn
import org.junit.Rule

/**
 * One test per subscription job, through the app's own view models and screens as its component
 * joins them, against the stub server. No payment is ever taken: plans start unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    /**
     * JUnit runs this before every test, inside the rule, so each test starts signed in as the
     * default user.
     */
    @Before
    fun signInTheOwner() {
        signIn()
    }

    @Test
    fun detailsShowTheFreePlanUntilAPaymentIsMade() {
        val details = viewModel(SubscriptionDetailsViewModel::class.java)
        // Comparing with true, rather than asserting the value, also fails when await returns
        // null.
        assertEquals(true, await(details.dataLoaded))
        assertTrue(details.subscribeAccount!!.plans.isEmpty())
        // With no plans, firstOrNull gives null, so findByProducts receives null products and is
        // expected to map that to the Free plan.
        assertEquals(SubscriptionPlan.Free, SubscriptionPlan.findByProducts(details.subscribeAccount!!.plans.firstOrNull()?.products))
    }

    @Test
    fun choosingAPlanAsksForPaymentAndLeavesAnOpenInvoice() {
        val choose = viewModel(ChooseSubscriptionPlanViewModel::class.java)
        assertEquals(true, await(choose.loaded))
        val plan = choose.analytics!!.professional.yearly
        choose.changePlan(plan)
        // redirectToPayment set means the change still needs payment; the details below confirm
        // that no plan was added and that the first invoice is open and unpaid.
        val response = await(choose.changeResponse)!!
        assertTrue(response.redirectToPayment)

        val details = viewModel(SubscriptionDetailsViewModel::class.java)
        await(details.dataLoaded)
        assertTrue(details.subscribeAccount!!.plans.isEmpty())
        assertEquals("open", details.invoices!!.first().status)
        assertEquals(false, details.invoices!!.first().isPaid)
    }

    @Test
    fun payingThroughStripeIsDeclined() {
        // A checkout response built by hand carries the strings the checkout intent needs, so the
        // test needs no server round trip to reach the card form.
        val change = SubscribeChangeResponse("cs_1", "pk_test_1", "pi_1_secret_2", true)
        val plan = viewModel(ChooseSubscriptionPlanViewModel::class.java).run { await(loaded); analytics!!.connect.monthly }
        val checkout = Robolectric.buildActivity(
            StripeCheckoutActivity::class.java, StripeCheckoutActivity.createIntent(app, change, plan)
        ).setup().get()
        // The card widget's first three children are taken as the number, expiry and CVC fields,
        // in that order.
        val card = checkout.findViewById<LinearLayout>(R.id.cardMultilineWidget)
        (card.getChildAt(0) as EditText).setText("4242424242424242")
        (card.getChildAt(1) as EditText).setText("12/99")
        (card.getChildAt(2) as EditText).setText("123")
        checkout.findViewById<Button>(R.id.btnPay).performClick()

        // Pressing pay starts the Stripe payment relay for a result; the test builds the relay
        // itself and feeds its result code and intent back to the checkout screen, as the system
        // would on return.
        val relayed = shadowOf(checkout).nextStartedActivityForResult
        assertEquals(PaymentRelayActivity::class.java.name, relayed.intent.component!!.className)
        val relay = Robolectric.buildActivity(PaymentRelayActivity::class.java, relayed.intent).create().get()
        shadowOf(checkout).receiveResult(relayed.intent, shadowOf(relay).resultCode, shadowOf(relay).resultIntent)
        // Idling the main looper lets the checkout screen handle the result and start its popup
        // before the queue of started activities is read.
        shadowOf(Looper.getMainLooper()).idle()

        // generateSequence stops at the first null, so this walks the started activities until it
        // reaches the popup; first throws if none matches.
        val popup = generateSequence { shadowOf(checkout).nextStartedActivity }
            .first { it.component?.className == SubscriptionPopupActivity::class.java.name }
        assertEquals(SubscriptionPopupActivity.PopupType.FAILED, popup.getSerializableExtra("KEY_TYPE"))
        // A declined payment must not report RESULT_OK to the caller.
        assertTrue(shadowOf(checkout).resultCode != Activity.RESULT_OK)
    }

    @Test
    fun freeAccessIsGrantedWithoutAPaidPlan() {
        val trial = viewModel(FreeTrialViewModel::class.java)
        trial.getTrial()
        assertEquals(true, await(trial.trialSuccess))
        val details = viewModel(SubscriptionDetailsViewModel::class.java)
        await(details.dataLoaded)
        assertTrue(details.subscribeAccount!!.plans.isEmpty())
    }

    @Test
    fun anInvoiceIsMadeForValidUsersAndRefusedForBadOnes() {
        val invoices = viewModel(NeedSubscribeViewModel::class.java)
        // The two accounts repeat the same address, so the server rejects the request and names
        // the second entry; accounts.1 is the zero-based index of the duplicate.
        invoices.createInvoice(CreateInvoiceRequest(PayPeriod.YEAR, "Blue Anchor", "1 Akti Miaouli", listOf("a@example.com", "a@example.com")))
        val error = await(invoices.errorMessage) as DetailedApiError
        assertEquals("accounts.1", error.baseResponse.errors!!.first().field)

        invoices.createInvoice(CreateInvoiceRequest(PayPeriod.YEAR, "Blue Anchor", "1 Akti Miaouli", listOf("a@example.com", "b@example.com")))
        // The same request with distinct accounts succeeds, and the returned invoice link is
        // expected to end in /pdf.
        assertTrue(await(invoices.invoiceLiveData)!!.link.endsWith("/pdf"))
    }

    @Test
    fun theCardPageKeepsTheOrderUnpaid() {
        val screen = Robolectric.buildActivity(PayByCardActivity::class.java, PayByCardActivity.createIntent(app, PayPeriod.MONTH)).create().get()
        // The view model comes from the screen's own factory, so it gets the screen's
        // dependencies; html holds a response body, read here as a string.
        val model = screen.viewModelFactory.create(PayByCardViewModel::class.java)
        assertTrue(await(model.html)!!.string().contains("unpaid"))
    }

    @Test
    fun mainScreenOffersAnUpgradeToTheUnpaidUser() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The banner appears asynchronously once the main screen has the account state, so the
        // test waits for it before asserting.
        waitUntil { main.findViewById<View>(R.id.limitedAccessBanner)?.isShown == true }
        assertTrue(main.findViewById<View>(R.id.limitedAccessBanner).isShown)

        main.findViewById<View>(R.id.upgradeButton).performClick()
        // The in check consumes the sequence lazily, reading started activities until the
        // suggestion screen appears or the queue runs out.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }
        assertTrue(SuggestImproveSubscriptionActivity::class.java.name in started)
    }

    @Test
    fun cancellingWithoutAPaidPlanReportsAnError() {
        val cancel = viewModel(CancelSubscriptionViewModel::class.java)
        cancel.cancelSubscriptionAndSendSurvey("Other", "Too few ships")
        assertNotNull(await(cancel.errorMessage))
        // subscribeSuccess is read directly and must still be unset: the failed cancel is expected
        // to post only to errorMessage.
        assertEquals(null, cancel.subscribeSuccess.value)
    }
}
