/*
 * Loads the account's current plan and the available plans through
 * SuggestImproveSubscriptionViewModel, shows the current plan next to a Professional card, and
 * lets the user pick a plan and confirm a change. onCreate registers the LiveData observers, then
 * the click listeners. When loaded turns true, the two PlaneCardFragments are added, and a
 * fragment reports each pick through onPlanSelected, which stores selectedPlan and refreshes the
 * total. Confirming sends selectedPlan and the matched current plan to changePlan. A changeResult
 * response opens Stripe checkout, while doneEvent shows a toast and returns to MainActivity; both
 * paths finish this activity.
 */
package com.bribevan.features.subscribe.plane_cards

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.ModelMapper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.EmailHelper
import app.util.PriceFormatter
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.features.graphql.GraphqlActivity
import com.bribevan.features.home.MainActivity
import com.bribevan.features.subscribe.stripe.StripeCheckoutActivity
import com.bribevan.features.subscribe.subscription.SubscriptionActivity
import com.bribevan.features.subscribe.subscription.SubscriptionPages
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class SuggestImproveSubscriptionActivity :
    ServiceBoundActivity(R.layout.activity_suggest_improve_subscription),
    HasAndroidInjector,
    Refreshable,
    PlaneCardFragment.PlanSelectionListener {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, SuggestImproveSubscriptionActivity::class.java)
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Stays null until onPlanSelected runs; while it is null, confirm does nothing and the total
     * line is empty.
     */
    private var selectedPlan: SubscribePlansResponse.SubscribePlan? = null

    private val viewModel: SuggestImproveSubscriptionViewModel by viewModels { viewModelFactory }

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Underline the link-style texts
        findViewById<TextView>(ViewIds.vCancel).paintFlags =
                findViewById<TextView>(ViewIds.vCancel).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(ViewIds.tvPayByInvoice).paintFlags =
                findViewById<TextView>(ViewIds.tvPayByInvoice).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(ViewIds.tvLegal).paintFlags =
                findViewById<TextView>(ViewIds.tvLegal).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(ViewIds.tvCopyright).paintFlags =
                findViewById<TextView>(ViewIds.tvCopyright).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Each observer uses this activity as lifecycle owner, so it is called only while the
        // activity is started and is removed when the activity is destroyed.
        observeProgress()
        observeErrors()
        observePlanData()
        observeCheckoutResponse()
        observePlanChanged()

        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * showProgress must never emit null, because the !! below would throw.
     */
    private fun observeProgress() {
        viewModel.showProgress.observe(this, Observer<Boolean?> { show ->
            ViewUtils.setProgressVisible(this, show!!)
        })
    }

    private fun observeErrors() {
        // The snackbar with a retry action appears only when ApiClient.handleApiError returns true
        // for the error; when it returns false, nothing is shown here.
        viewModel.errorMessage.observe(this, Observer<Throwable> { error ->
            if (error != null && ApiClient.handleApiError(this, error)) {
                ViewUtils.showErrorSnackbarWithAction(findViewById(ViewIds.vProgressGroup), error) {
                    viewModel.retryLastRequest()
                }
            }
        })
    }

    private fun observePlanData() {
        viewModel.loaded.observe(this, Observer<Boolean> { loaded ->
            findViewById<TextView>(ViewIds.vDataNotAvailable).hide()
            // loaded is set back to false after binding so that, when the ViewModel's LiveData
            // redelivers its value to a new observer after recreation, the fragments are not added
            // a second time. vDataNotAvailable is hidden on every emission, true or false.
            if (loaded == true) {
                bindPlanFragments()
                viewModel.loaded.value = false
            }
        })
    }

    private fun bindPlanFragments() {
        // plans and account must both be loaded before loaded turns true, or these !! throw.
        val plans = viewModel.plans!!
        // findMatchingPlan may return null; the old card then gets a null plan and a page looked
        // up from null products.
        val currentPlan = PriceFormatter.findMatchingPlan(plans, viewModel.account!!)
        val oldPage = SubscriptionPages.findByProducts(currentPlan?.products)
        val newPage = SubscriptionPages.Professional
        val fm = supportFragmentManager
        fm.beginTransaction().apply {
            add(R.id.vOldPlan, PlaneCardFragment.newInstance(oldPage, currentPlan), "FRAGMENT_TAG1")
            // The new card receives the full plan list mapped to models rather than a single plan,
            // under the Professional page.
            add(
                R.id.vNewPlan,
                PlaneCardFragment.newInstanceWithModels(newPage, ModelMapper.toSubscriptionPlans(viewModel.plans!!)),
                "FRAGMENT_TAG2"
            )
        }.commit()
        // Run after binding so the total matches any selection made before the cards appeared, or
        // stays empty.
        updateTotal()
    }

    private fun observeCheckoutResponse() {
        viewModel.changeResult.observe(this, Observer { response ->
            if (response != null) {
                startActivity(
                    StripeCheckoutActivity.createIntent(
                        this,
                        response,
                        selectedPlan!!
                    )
                )
                finish()
                // Resetting to null, which the check above skips, keeps a redelivered response
                // from opening checkout twice.
                viewModel.changeResult.value = null
            }
        })
    }

    private fun observePlanChanged() {
        // Any emission counts as completion, and the value itself is ignored.
        viewModel.doneEvent.observe(this, Observer {
            onPlanChanged()
        })
    }

    private fun onPlanChanged() {
        Toast.makeText(
            application, "Plan changed to: ${selectedPlan?.name}",
            Toast.LENGTH_SHORT
        ).show()
        openSubscriptionPage()
    }

    private fun openSubscriptionPage() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, clears the activities above
        // it and hands it this intent, whose action names the page to open.
        val intent = Intent(this, MainActivity::class.java).apply {
            action = "OPEN_SUBSCRIPTION_PAGE"
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Refreshable callbacks show the progress group on refresh and hide it on reset.
     */
    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    private fun setupClickListeners() {
        // The underlined vCancel text opens SubscriptionActivity and leaves this activity running.
        findViewById<TextView>(ViewIds.vCancel).setOnClickListener(::onSubscribeClicked)
        findViewById<TextView>(ViewIds.tvPayByInvoice).setOnClickListener(::onPayByInvoiceClicked)
        findViewById<Button>(ViewIds.btnConfirmPlan).setOnClickListener(::onConfirmPlanClicked)
        findViewById<TextView>(ViewIds.tvLegal).setOnClickListener(::onLegalClicked)
        findViewById<TextView>(ViewIds.tvCopyright).setOnClickListener(::onCopyrightClicked)
    }

    private fun onSubscribeClicked(view: View) {
        SubscriptionActivity.start(this)
    }

    private fun onPayByInvoiceClicked(view: View) {
        EmailHelper.sendSupportEmail(this, "Pay by invoice")
    }

    /**
     * Taps are ignored until a plan is selected, and the current plan is matched again from plans
     * and account at click time.
     */
    private fun onConfirmPlanClicked(view: View) {
        if (selectedPlan != null) {
            val currentPlan = PriceFormatter.findMatchingPlan(viewModel.plans!!, viewModel.account!!)
            viewModel.changePlan(selectedPlan!!, currentPlan)
        }
    }

    private fun onLegalClicked(view: View?) {
        GraphqlActivity.start(this, "legal")
    }

    private fun onCopyrightClicked(view: View) {
        GraphqlActivity.start(this, "copyright")
    }

    /**
     * Each pick replaces the previous one, and the total is redrawn right away.
     */
    override fun onPlanSelected(plan: SubscribePlansResponse.SubscribePlan) {
        selectedPlan = plan
        updateTotal()
    }

    @SuppressLint("SetTextI18n")
    private fun updateTotal() {
        if (selectedPlan == null) {
            // Setting the text to null clears the label, so no stale price remains after the
            // selection is lost.
            findViewById<TextView>(ViewIds.tvTotal).text = null
        } else {
            findViewById<TextView>(ViewIds.tvTotal).text = "Total: $ " + PriceFormatter.formatPlanPrice(selectedPlan!!)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // As in ChangePlanActivity, up finishes only if the activity is not already finishing,
            // and otherwise falls through to the default handling.
            android.R.id.home -> if (!isFinishing) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
