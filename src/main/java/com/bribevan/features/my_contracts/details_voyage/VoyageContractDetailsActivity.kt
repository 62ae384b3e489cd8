/*
 * Shows the details of one voyage contract and turns the user's choices into calls on
 * VoyageContractDetailsViewModel. onCreate injects dependencies, then subscribes to four LiveData
 * streams from the view model: progress, errors, the loaded contract and message responses. A
 * loaded contract adds the details fragment once. An error shows a snackbar, and a message
 * response shows a toast and closes the screen with RESULT_OK. The dialog methods only forward
 * confirmed choices to view model calls, so results arrive back through those same observers.
 */
package com.bribevan.features.my_contracts.details_voyage

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.appbar.AppBarLayout
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.contract.Contract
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

/**
 * Implements Refreshable so that hosted screens can show the progress group through onRefreshed
 * and hide it through reset.
 */
class VoyageContractDetailsActivity : ServiceBoundActivity(R.layout.activity_voyage_contract_details), HasAndroidInjector,
        Refreshable {

    // region Launcher

    companion object Launcher {

        /**
         * Puts the contract id in the intent under the key "KEY_CONTRACT_ID".
         */
        fun createIntent(context: Context, contractId: String): Intent {
            val intent = Intent(context, VoyageContractDetailsActivity::class.java)
            intent.putExtra("KEY_CONTRACT_ID", contractId)
            return intent
        }
    }

    // endregion

    lateinit var contractId: String

    /**
     * Set by AndroidInjection.inject in onCreate, and it must be set before viewModel is first
     * read, because the delegate on the next line uses it.
     */
    @Inject
    lateinit var viewModelFactory: VoyageContractDetailsViewModel.Factory
    /**
     * Created lazily on first access, which is observeProgress in onCreate, after injection has
     * run.
     */
    private val viewModel by viewModels<VoyageContractDetailsViewModel> { viewModelFactory }

    /**
     * Returned by androidInjector(), so fragments hosted here are injected from this graph.
     */
    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    // region Contract Details Actions

    fun showExtendTimeDialog() {
        // The dialog lists the subjects array without its first entry; for example, a four-entry
        // array gives three choices, taken from indices 1 to 3.
        val names = this.resources.getTextArray(R.array.subjects)!!
        // The first entry of the array is skipped
        val items: Array<CharSequence> = names.copyOfRange(1, names.size)

        // The index i passed to the click handler refers to the trimmed items array, not the
        // resource array. The positive button has a null listener, so it only dismisses the
        // dialog.
        AlertDialog.Builder(this).setItems(items) { di, i -> extendContractTime(items, this, di, i) }
                .setTitle(R.string.alert_select_extend_time).setPositiveButton(android.R.string.no, null).show()
    }

    private fun extendContractTime(items: Array<CharSequence>, activity: VoyageContractDetailsActivity,
                                   di: DialogInterface, i: Int) {

        // The hours come from the digits in the chosen label's text, so a label such as "48 h"
        // requests an extension of 48.
        val hours = InputUtils.digitsOnly(items[i].toString()).toInt()

        activity.viewModel.extendContract(hours)

    }

    /**
     * Forwards to the view model's fixContract.
     */
    fun refreshContract() {
        viewModel.fixContract()
    }

    fun showRejectDialog() {
        // The view model is called only from the positive button; the negative button just closes
        // the dialog.
        AlertDialog.Builder(this)
                .setMessage(R.string.alert_reject_contract)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes) { di, i -> onRejectConfirmed(this, di, i) }
                .show()
    }

    private fun onRejectConfirmed(activity: VoyageContractDetailsActivity, di: DialogInterface, i: Int) {
        activity.viewModel.rejectContract()
    }

    /**
     * Forwards to the view model's reopenContract.
     */
    fun submitApproval() {
        viewModel.reopenContract()
    }

    fun showCancelContractDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.alert_cancel_contract)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes) { di, i -> onCancelContractConfirmed(this, di, i) }
                .show()
    }

    private fun onCancelContractConfirmed(activity: VoyageContractDetailsActivity, di: DialogInterface, i: Int) {
        activity.viewModel.cancelContract()
    }

    fun showCancelFixtureDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.alert_cancel_fixture)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes) { di, i -> onCancelFixtureConfirmed(this, di, i) }
                .show()
    }

    private fun onCancelFixtureConfirmed(activity: VoyageContractDetailsActivity, di: DialogInterface, i: Int) {
        // Makes the same cancelContract call as onCancelContractConfirmed.
        activity.viewModel.cancelContract()
    }

    // endregion

    private fun observeContract() {
        // The observer is tied to this activity's lifecycle, so it runs only while the activity is
        // at least started.
        viewModel.contract.observe(this) { contract ->
            showContractFragment(this, contract)
        }
    }

    private fun showContractFragment(activity: VoyageContractDetailsActivity, contract: Contract?) {
        // A null contract is ignored and leaves the container as it was.
        if (contract != null) {
            findViewById<FragmentContainerView>(ViewIds.vContainer).visibility = View.VISIBLE
            // The tag check stops a second details fragment being added on later emissions or
            // after recreation. It also sees fragments put in by replaceFragment, which uses the
            // same tag.
            if (activity.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") == null) {
                val fm = activity.supportFragmentManager
                val t = fm.beginTransaction()
                t.add(R.id.vContainer, VoyageContractDetailsArgs.newInstance(contract), "FRAGMENT_TAG")
                t.commit()
            }
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { e ->
            handleError(this, e)
        }
    }

    private fun handleError(activity: VoyageContractDetailsActivity, e: Throwable?) {
        // A snackbar appears only when the error is non-null and ApiClient.handleApiError returns
        // true for it.
        if (e != null && ApiClient.handleApiError(activity, e)) {

            when (e) {
                is IOException -> InputUtils.showErrorSnackbarWithAction(findViewById<View>(ViewIds.vProgressGroup), e) {
                    activity.viewModel.retryLastRequest()
                }
                else -> InputUtils.showErrorSnackbar(findViewById<View>(ViewIds.vProgressGroup), e)
            }
        }
    }

    private fun observeResponse() {
        viewModel.messageResponse.observe(this) {
            response -> finishWithMessage(this, response)
        }
    }

    private fun finishWithMessage(activity: VoyageContractDetailsActivity, response: MessageResponse?) {
        // A non-null response ends the screen: a long toast, then RESULT_OK for the caller, then
        // finish().
        if (response != null) {
            Toast.makeText(activity.baseContext, response.message, Toast.LENGTH_LONG).show()

            setResult(RESULT_OK)
            finish()
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) { progress ->
            updateProgress(this, progress)
        }
    }

    private fun updateProgress(activity: VoyageContractDetailsActivity, progress: Boolean?) {
        InputUtils.setProgressVisible(activity, progress!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        // Injection runs before super.onCreate, so the injected fields exist when fragments
        // restored during super.onCreate ask for injection.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The notification is cancelled only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            NotificationHelper.cancelNotification(applicationContext, contractId, MessageType.VOYAGE_CONTRACT_CHANGE)
        }

        observeProgress()
        observeErrors()
        observeContract()
        observeResponse()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the activity is finishing, every item is left to the default handling.
        if (isFinishing) {
            return super.onOptionsItemSelected(item)
        }

        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }

        // Only the home item reaches this line, so only that item reports that it was handled
        // here.
        return true
    }

    override fun onRefreshed() {
        // Shows the progress group; reset hides it again.
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    fun replaceFragment(frg: Fragment) {
        // Does nothing once the activity is finishing.
        if (isFinishing) {
            return
        }

        val fm = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        // Replaces whatever is in the container under the shared tag and adds the change to the
        // back stack, so back returns to the previous fragment.
        ft.replace(R.id.vContainer, frg, "FRAGMENT_TAG")
        ft.addToBackStack(null)
        // The app bar is expanded with animation, so the new fragment starts with the full header
        // visible.
        ft.commit()

        (findViewById<View>(ViewIds.appBarLayout) as AppBarLayout).setExpanded(true, true)
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

}
