/*
 * Shows one time charter contract and forwards the user's actions on it to
 * TimeCharterContractDetailsViewModel. Dagger injection runs before super.onCreate, and four
 * LiveData observers are then attached. A loaded contract adds the details fragment once. Errors
 * show snackbars. A message result shows a toast, returns RESULT_OK and finishes. The progress
 * flag toggles the progress UI. onCreate's fragment check and showFragment use the same fragment
 * tag, so a fragment placed by either is seen by the other.
 */
package com.bribevan.features.my_contracts.details_time_charters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.contract.TimeCharterContract
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.NotificationHelper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.model.common.MessageType
import app.util.ViewUtils as InputUtils
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.io.IOException
import javax.inject.Inject

class TimeCharterContractDetailsActivity : ServiceBoundActivity(R.layout.activity_time_charter_contract_details),
        HasAndroidInjector,
        Refreshable {

    //region Dependency Injection
    @Inject lateinit var viewModelFactory: TimeCharterContractDetailsViewModel.TimeCharterContractDetailsViewModelFactory
    /**
     * Returned from androidInjector, so fragments hosted here are injected through this activity's
     * component.
     */
    @Inject lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    /**
     * Identifies the contract whose pending change notification is cleared on a fresh start.
     */
    @Inject lateinit var contractId: String

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    /**
     * The view model is created on first access, which happens in the observe calls after
     * injection, so the factory is already set by then.
     */
    private val viewModel: TimeCharterContractDetailsViewModel by viewModels { viewModelFactory }

    //region Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection must come before super.onCreate, because that call can restore fragments that
        // expect their dependencies to be ready.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        // Skipped on recreation, so the notification is cancelled only on the first launch of this
        // screen.
        if (savedInstanceState == null) {
            NotificationHelper.cancelNotification(applicationContext, contractId, MessageType.TC_CONTRACT_CHANGE)
        }

        observeProgress()
        observeErrors()
        observeContract()
        observeMessages()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isFinishing) {
            // Routing the up arrow through onBackPressed means fragments added by showFragment are
            // popped before the activity closes.
            if (item.itemId == android.R.id.home) {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    //endregion

    //region Models observing Methods
    private fun observeContract() {
        viewModel.contractData.observe(this, Observer { contract: TimeCharterContract? ->
            if (contract != null) {
                findViewById<FragmentContainerView>(ViewIds.vContainer).visibility = View.VISIBLE
                val tag = "FRAGMENT_TAG"
                // The tag check stops a second fragment from being added when the contract emits
                // again or when a restored fragment already exists.
                if (supportFragmentManager.findFragmentByTag(tag) == null) {
                    supportFragmentManager.beginTransaction()
                            .add(R.id.vContainer,
                                    TimeCharterDetailsFragment.newInstance(contract),
                                    tag
                            )
                            .commit()
                }
            }
        })
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this, Observer { error: Throwable? ->
            if (error != null && ApiClient.handleApiError(this, error)) {
                if (error is IOException) {
                    InputUtils.showErrorSnackbarWithAction(findViewById<View>(ViewIds.vProgressGroup), error) {
                        viewModel.retryLastRequest()
                    }
                } else {
                    InputUtils.showErrorSnackbar(findViewById<View>(ViewIds.vProgressGroup), error)
                }
            }
        })
    }

    private fun observeMessages() {
        viewModel.messageResult.observe(this, Observer { messageResponse: MessageResponse? ->
            if (messageResponse != null) {
                Toast.makeText(baseContext, messageResponse.message, Toast.LENGTH_LONG).show()
                // Any non-null message counts as success, so the caller receives RESULT_OK and
                // this screen closes.
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this, Observer { show: Boolean? -> InputUtils.setProgressVisible(this, show!!) })
    }
    //endregion

    //region Actions Methods
    fun acceptContract() {
        viewModel.reopenContract()
    }

    fun retryRequest() {
        viewModel.fixContract()
    }

    fun showCancelDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.alert_cancel_contract)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes) { _, _ -> viewModel.cancelContract() }
                .show()
    }

    /**
     * Shows a different prompt but confirms the same cancelContract call as showCancelDialog.
     */
    fun showCancelFixtureDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.alert_cancel_fixture)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes) { _, _ -> viewModel.cancelContract() }
                .show()
    }

    fun showRejectDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.alert_reject_contract)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes) { _, _ -> viewModel.rejectContract() }
                .show()
    }

    fun showExtendTimeDialog() {
        val array = resources.getTextArray(R.array.subjects)
        // Drops the first entry of the array, so it is never offered as an option. The day count
        // is parsed from the chosen entry's text, so each remaining entry must yield digits or
        // toInt throws.
        val days = array.copyOfRange(1, array.size)
        AlertDialog.Builder(this)
                .setItems(days) { dialog, which ->
                    val selectedDays = InputUtils.digitsOnly(days[which].toString()).toInt()
                    viewModel.extendContract(selectedDays)
                }
                .setTitle(R.string.alert_select_extend_time)
                .setPositiveButton(android.R.string.no, null)
                .show()
    }

    fun showFragment(fragment: Fragment) {
        if (!isFinishing) {
            val transaction = supportFragmentManager.beginTransaction()
            // Replaces the fragment under the shared tag and adds the step to the back stack, so
            // back returns to the previous fragment. The app bar is then expanded so the top of
            // the new fragment is visible.
            transaction.replace(R.id.vContainer, fragment, "FRAGMENT_TAG")
            transaction.addToBackStack(null)
            transaction.commit()
            findViewById<AppBarLayout>(ViewIds.appbar).setExpanded(true, true)
        }
    }
    //endregion

    //region Helper Methods
    override fun reset() {
        // The Refreshable reset hides the progress group, and onRefreshed shows it again.
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }
    //endregion

    companion object {

        //region Static Methods
        fun createIntent(context: Context, contractId: String): Intent {
            val intent = Intent(context, TimeCharterContractDetailsActivity::class.java)
            // The contract id travels as this extra, so callers should start the screen with this
            // intent.
            intent.putExtra("KEY_CONTRACT_ID", contractId)
            return intent
        }
        //endregion
    }
}
