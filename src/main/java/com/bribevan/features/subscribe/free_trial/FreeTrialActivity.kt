/*
 * Shows the free-trial screen, with a toggle that expands or collapses an extra info table and a
 * button that asks FreeTrialViewModel for a trial. The activity observes the view model's
 * progress, error and trialSuccess LiveData. When ApiClient.handleApiError accepts an error, it
 * shows a snackbar whose action calls retryLastRequest. A successful trial opens MainActivity with
 * the OPEN_SUBSCRIPTION_PAGE action and finishes this screen. The expanded state is saved to the
 * instance bundle and restored in onCreate before the views are first drawn.
 */
package com.bribevan.features.subscribe.free_trial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.features.home.MainActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

class FreeTrialActivity : ServiceBoundActivity(R.layout.activity_free_trial), Refreshable {

    companion object {
        const val KEY_SHOW_MORE_INFO = "KEY_SHOW_MORE_INFO"

        fun start(context: Context){
            context.startActivity(Intent(context, FreeTrialActivity::class.java))
        }
    }

    /**
     * Starts collapsed and survives recreation through KEY_SHOW_MORE_INFO.
     */
    private var moreInfoExpanded: Boolean = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Resolved lazily from the injected factory, so it must not be read before
     * AndroidInjection.inject runs in onCreate.
     */
    private val viewModel: FreeTrialViewModel by viewModels { viewModelFactory }

    private fun observeErrors(){
        viewModel.errorMessage.observe(this, Observer { onErrorOccurred(it) })
    }

    private fun onErrorOccurred(e: Throwable?) {
        e?.let {
            // The retry snackbar appears only when handleApiError returns true.
            if (ApiClient.handleApiError(this, it))
                ViewUtils.showErrorSnackbarWithAction(findViewById(ViewIds.vProgressGroup), e) {
                    viewModel.retryLastRequest()
                }
        }
    }

    private fun observeTrialSuccess() {
        viewModel.trialSuccess.observe(this, Observer {
            onTrialSuccess(it)
        })
    }

    private fun onTrialSuccess(trialSuccess: Boolean?) {
        if(trialSuccess == true){
            Toast.makeText(this, getString(R.string.trial_success_get), Toast.LENGTH_LONG).show()
            val intent = Intent(this, MainActivity::class.java)
            intent.action = "OPEN_SUBSCRIPTION_PAGE"
            // Together these flags reuse an existing MainActivity in the task, clear any
            // activities above it and deliver this intent to it instead of creating a new
            // instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        }
    }

    private fun observeProgress(){
        viewModel.showProgress.observe(this, Observer { showProgress(it!!) })
    }

    private fun showProgress(show: Boolean) {
        ViewUtils.setProgressVisible(this, show)
    }

    /**
     * Sets the toggle's label and arrow icon to match moreInfoExpanded, then expands or collapses
     * the table through ViewUtils.
     */
    private fun updateMoreInfo() {

        if (moreInfoExpanded) {
            findViewById<TextView>(ViewIds.vShowMore).apply {
                setText(R.string.less)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_green_up_s10, 0)
            }
            ViewUtils.expand(findViewById<TableLayout>(ViewIds.vMoreInfoGroup))
        } else {
            findViewById<TextView>(ViewIds.vShowMore).apply {
                setText(R.string.more)
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_expand_more_green_down_s10, 0)
            }
            ViewUtils.collapse(findViewById<TableLayout>(ViewIds.vMoreInfoGroup))
        }
    }

    private fun setupClickListeners() {

        findViewById<TextView>(ViewIds.vShowMore).setOnClickListener {
            onMoreInfoClick(it)
        }

        findViewById<Button>(ViewIds.vGetTrial).setOnClickListener {
            onTrialClick(it)
        }
    }

    private fun onMoreInfoClick(view: View){
        moreInfoExpanded = !moreInfoExpanded
        updateMoreInfo()
    }

    private fun onTrialClick(view: View){
        viewModel.getTrial()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection comes before super.onCreate, so viewModelFactory is set before anything can
        // request the view model.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
        if(savedInstanceState != null)
            moreInfoExpanded = savedInstanceState.getBoolean(KEY_SHOW_MORE_INFO)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Applies the restored state, or the default collapsed one, before any click can toggle
        // it.
        updateMoreInfo()

        setupClickListeners()

        observeProgress()
        observeErrors()
        observeTrialSuccess()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Both Refreshable callbacks only hide or show the progress group.
     */
    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }


    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow simply finishes this screen, and the check skips it when the activity is
        // already finishing.
        return if(!isFinishing && item!!.itemId == android.R.id.home) {
            finish()
            true
        }
        else super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, so an expanded table stays expanded after recreation.
        outState.putBoolean(KEY_SHOW_MORE_INFO, moreInfoExpanded)
    }
}
