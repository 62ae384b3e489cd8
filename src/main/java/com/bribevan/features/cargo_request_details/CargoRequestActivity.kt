/*
 * Shows the details of one cargo request and lets the user delete it, make a voyage offer, open
 * the freight calculator or return the loaded details to the calling screen. onCreate reads the
 * intent extras, subscribes to the view model's progress, error, delete-result and details
 * LiveData, and then starts the download. Each emission drives the screen: details replace the
 * container fragment, a delete result finishes with RESULT_OK, and errors offer a retry snackbar.
 * The calculator is added on the back stack, and when that stack empties again the details are
 * downloaded anew. The Launcher companion builds the intent whose extras onCreate reads.
 */
package com.bribevan.features.cargo_request_details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import com.bribevan.R.id as ViewIds
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.features.calculator.main.CalcMainFragment
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * Activity that displays details of a single request and facilitates requests operations (Delete,
 * Make offer etc.)
 */
class CargoRequestActivity : ServiceBoundActivity(R.layout.activity_cargo_request),
    HasAndroidInjector, Refreshable {

    /**
     * Returned from androidInjector so that fragments hosted here receive their Dagger injections.
     */
    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: CargoRequestViewModel.CargoRequestViewModelFactory

    @Inject
    lateinit var session: Session

    /**
     * Created lazily through the injected factory, so it must not be touched before
     * AndroidInjection.inject has filled viewModelFactory.
     */
    private val viewModel: CargoRequestViewModel by viewModels { viewModelFactory }
    /**
     * Set only when the activity is launched with a response, as startWithResponse does; the
     * delete title, the offer action and the calculator all take their data from it.
     */
    private var cargoResponse: CargoResponse? = null
    private var hideChat: Boolean = false
    private var notOwnedByUser: Boolean = false

    /**
     * Runs on every back stack change. The only entry this activity pushes is the calculator, so
     * popping it returns the count to 0 and reloads details, which the details observer then shows
     * again.
     */
    private fun checkBackStackEmpty(activity: CargoRequestActivity) {
        if (activity.supportFragmentManager.backStackEntryCount == 0) {
            activity.loadDetails()
        }
    }

    /**
     * Finishes only once details have arrived; the caller receives them under KEY_DETAILS together
     * with RESULT_OK.
     */
    private fun returnDetails() {
        val details = viewModel.cargoDetails.value
        if (details == null) {
            Toast.makeText(this, "Details not yet loaded!", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent().apply {
                putExtra("KEY_DETAILS", details)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Only the positive button starts the delete; the negative button just dismisses the dialog.
     */
    private fun confirmDelete() {
        val activity = this@CargoRequestActivity
        AlertDialog.Builder(this)
            .setTitle("Delete Ref: ${cargoResponse?.refNo}")
            .setMessage(R.string.question_delete_request)
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(R.string.yes) { _, _ -> activity.onDeleteConfirmed() }
            .show()
    }

    private fun observeMessages() {
        val activity = this@CargoRequestActivity
        // A non-null delete response shows the server message, reports RESULT_OK to the caller and
        // closes the screen.
        viewModel.deleteResult.observe(this) { response -> activity.showMessageAndFinish(activity, response) }
    }

    private fun showMessageAndFinish(activity: CargoRequestActivity, response: MessageResponse?) {
        if (response != null) {
            Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show()
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    private fun observeDetails() {
        val activity = this@CargoRequestActivity
        viewModel.cargoDetails.observe(this) { response -> activity.showDetailsFragment(activity, response) }
    }

    /**
     * Comments and the original mail are read at the moment the details arrive, so whichever of
     * them has not emitted yet is passed as null. Replace, rather than add, means each new details
     * emission swaps in a fresh fragment instead of stacking copies.
     */
    private fun showDetailsFragment(activity: CargoRequestActivity, response: MonitorCargoDetailsResponse?) {
        if (response != null) {
            val comments = activity.viewModel.comments.value
            val mail = activity.viewModel.originalMail.value?.data
            activity.supportFragmentManager.beginTransaction()
                .replace(
                    R.id.vContainer,
                    CargoRequestDetailsFragment.newInstance(response, comments, mail, activity.hideChat),
                    "FRAGMENT_TAG"
                )
                .commit()
        }
    }

    private fun observeErrors() {
        val activity = this@CargoRequestActivity
        viewModel.errorMessage.observe(this) { error -> activity.handleError(activity, error) }
    }

    /**
     * The snackbar appears only when ApiClient.handleApiError returns true; its action repeats the
     * combined download of details and comments.
     */
    private fun handleError(activity: CargoRequestActivity, error: Throwable?) {
        if (error != null && ApiClient.handleApiError(activity, error)) {
            val rootView = activity.findViewById<View>(ViewIds.vProgressGroup)
            ViewUtils.showErrorSnackbarWithAction(rootView, error) {
                activity.viewModel.downloadCargoDetailsAndComments()
            }
        }
    }

    private fun observeProgress() {
        val activity = this@CargoRequestActivity
        viewModel.showProgress.observe(this) { visible -> activity.applyProgress(activity, visible) }
    }

    private fun applyProgress(activity: CargoRequestActivity, visible: Boolean?) {
        ViewUtils.setProgressVisible(activity, visible!!)
    }

    private fun loadDetails() {
        viewModel.downloadCargoDetailsAndComments()
    }

    private fun onDeleteConfirmed() {
        viewModel.deleteMyCargoRequest(cargoResponse?.id)
    }

    /** Saves the given freight price for the cargo, if a price is set */
    fun updatePrice(cargoId: String, price: Double?) {
        if (price != null) viewModel.saveFreightIdea(cargoId, price.toDouble())
    }

    /**
     * Refreshable callbacks: onRefreshed shows the progress group and reset hides it again.
     */
    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    /**
     * Request code 1 matches the voyage offer launch in onOptionsItemSelected, and a successful
     * offer closes this screen as well. Any other result goes first to super and then to every
     * attached fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1: result of the voyage offer screen
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            //forwarding the result to each fragment itself
            for (fragment in supportFragmentManager.fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection runs before super.onCreate so the lateinit fields are ready before fragments
        // are restored or the view model is created.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A light status bar flag draws dark icons, which stay readable on the white status bar
        // colour set next.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)
        hideChat = intent.getBooleanExtra("KEY_HIDE_CHAT", false)
        cargoResponse = intent.getParcelableExtra("KEY_CARGO_RESPONSE")
        notOwnedByUser = cargoResponse?.let {
            !TextUtils.equals(session.id, it.addedByUserId)
        } ?: false
        observeProgress()
        observeErrors()
        observeMessages()
        observeDetails()
        // The observers above are tied to this activity's lifecycle, so the result of this
        // download reaches them.
        loadDetails()
        val activity = this@CargoRequestActivity
        supportFragmentManager.addOnBackStackChangedListener { activity.checkBackStackEmpty(activity) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_cargo_request, menu)
        // Delete is hidden only when a cargo response is known and was not added by the user; when
        // the screen is launched by id alone, delete stays visible.
        if (cargoResponse != null && !cargoResponse!!.isAddedByUser) {
            menu.findItem(R.id.actionDelete).isVisible = false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While finishing, no action runs. Home, offer and select consume the event by returning
        // true, while delete and calculate fall through to super.
        if (!isFinishing) {
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }
                R.id.actionOffer -> {
                    cargoResponse?.let {
                        startActivityForResult(
                            VoyageOfferActivity.createCargoIntent(this, it),
                            1
                        )
                    }
                    return true
                }
                R.id.select -> {
                    returnDetails()
                    return true
                }
                R.id.actionDelete -> {
                    confirmDelete()
                }
                R.id.actionCalculate -> {
                    // The calculator is added on top of the details with a back stack entry, so
                    // back removes it and checkBackStackEmpty reloads the details.
                    this.supportFragmentManager.beginTransaction()
                        .add(
                            R.id.vContainer,
                            CalcMainFragment.newInstance(cargoId = cargoResponse?.id),
                            "FRAGMENT_TAG"
                        )
                        .addToBackStack(null)
                        .commit()
                }
            }

        }
        return super.onOptionsItemSelected(item)
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    companion object Launcher {
        fun newIntent(
            context: Context,
            requestId: String,
            hideChat: Boolean,
            showSelectButton: Boolean
        ): Intent {
            return buildIntent(context, requestId, hideChat, showSelectButton, null)
        }

        /**
         * Passing the full response lets onCreate fill cargoResponse, which the delete title, the
         * offer action and the menu check depend on.
         */
        fun startWithResponse(context: Context, cargoResponse: CargoResponse) {
            context.startActivity(
                buildIntent(
                    context, cargoResponse.id, hideChat = false, showSelectButton = false,
                    response = cargoResponse
                )
            )
        }

        /**
         * Launches with only the id, so cargoResponse stays null and the offer action does
         * nothing.
         */
        fun startWithId(context: Context, requestId: String, hideChat: Boolean = false) {
            context.startActivity(newIntent(context, requestId, hideChat, showSelectButton = false))
        }

        /**
         * Puts every extra on the intent, including null values for the id and the response;
         * onCreate reads back KEY_HIDE_CHAT and KEY_CARGO_RESPONSE.
         */
        private fun buildIntent(
            context: Context,
            requestId: String?,
            hideChat: Boolean,
            showSelectButton: Boolean,
            response: CargoResponse?
        ): Intent {
            return Intent(
                context, CargoRequestActivity::class.java
            ).apply {
                putExtra("KEY_REQUEST_ID", requestId)
                putExtra("KEY_HIDE_CHAT", hideChat)
                putExtra("KEY_SHOW_SELECT_BUTTON", showSelectButton)
                putExtra("KEY_CARGO_RESPONSE", response)
            }
        }
    }
}
