/*
 * Hosts the two-step subscription-cancellation flow. The source page and an optional plan are read
 * from the extras written by createIntent. Step one is added on first creation, and
 * showConfirmation swaps in step two on the back stack. submitAnswer hands the survey to the view
 * model. Its success sets RESULT_OK and shows a non-cancelable finish dialog, whose onFinish opens
 * SubscriptionActivity and closes this screen. Progress and error LiveData drive the shared
 * progress view and a retry snackbar.
 */
package com.bribevan.features.subscribe.cancel_subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient as ErrorHandler
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.features.subscribe.subscription.SubscriptionActivity
import com.bribevan.features.subscribe.subscription.SubscriptionPages
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class CancelSubscriptionActivity : ServiceBoundActivity(R.layout.activity_cancel_subscription),
        HasAndroidInjector,
        Refreshable,
        FinishDialogFragment.FinishDialogListener {

    /**
     * Assigned in onCreate from the extras, and passed to both step fragments and the finish
     * dialog.
     */
    private lateinit var currentPage: SubscriptionPages
    /**
     * Stays null when the caller passed no plan.
     */
    private var selectedPlan: SubscribePlansResponse.SubscribePlan? = null

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: CancelSubscriptionViewModel by viewModels { viewModelFactory }

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection comes before super.onCreate, so viewModelFactory and fragmentInjector are
        // ready before fragments are restored or the view model is first read.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Throws if the activity is started without extras, so it should be launched through
        // createIntent.
        val intent = intent.extras!!
        currentPage = intent.getSerializable(ARG_PAGE) as SubscriptionPages
        selectedPlan = intent.getSerializable(ARG_PLAN) as SubscribePlansResponse.SubscribePlan?

        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.vContainer, CancelSubscriptionStepOneFragment.newInstance(currentPage, selectedPlan), TAG)
            }
        }
        observeProgress()
        observeErrors()
        observeResult()

    }

    private fun observeResult() {
        viewModel.subscribeSuccess.observe(this) { aBoolean ->
            if (aBoolean == true) {
                setResult(RESULT_OK)
                val dialog = FinishDialogFragment.newInstance(currentPage)
                // Being non-cancelable, the dialog can only be left through its own callbacks,
                // such as onFinish.
                dialog.isCancelable = false
                dialog.show(supportFragmentManager, "CancelSubscriptionFinishDialogFragment")
            }
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { t ->
            if (t != null && ErrorHandler.handleApiError(this, t)) {
                ViewUtils.showErrorSnackbarWithAction(findViewById<View>(ViewIds.vProgressGroup), t) { viewModel.retryLastRequest() }
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) { show ->
            ViewUtils.setProgressVisible(this, show!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation closes the activity unless it is already finishing.
        if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * reset hides the progress group and onRefreshed shows it again, which satisfies Refreshable.
     */
    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onFinish() {
        navigateToSubscription()
    }

    /**
     * Finishing after the start keeps this screen out of the back stack.
     */
    fun navigateToSubscription() {
        SubscriptionActivity.start(this)
        finish()
    }

    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    fun submitAnswer(answerText: String, comment: String) {
        viewModel.cancelSubscriptionAndSendSurvey(answerText, comment)
    }

    fun showConfirmation() {
        // Replacing with a back-stack entry lets Back return to step one. Both steps share TAG.
        supportFragmentManager.commit {
            replace(R.id.vContainer, CancelSubscriptionStepTwoFragment.newInstance(currentPage), TAG)
                    .addToBackStack(null)
        }
    }

    override fun close() {
        finish()
    }

    companion object {
        private const val ARG_PAGE = "pageFrom"
        private const val ARG_PLAN = "planFrom"
        private const val TAG = "FRAGMENT_TAG"

        /**
         * currentPage is stored as a Serializable extra, and plan may be null, which selectedPlan
         * then reflects.
         */
        fun createIntent(context: Context, currentPage: SubscriptionPages, plan: SubscribePlansResponse.SubscribePlan?): Intent {
            val intent = Intent(context, CancelSubscriptionActivity::class.java)
            intent.putExtra(ARG_PAGE, currentPage)
            intent.putExtra(ARG_PLAN, plan)
            return intent
        }
    }

}
