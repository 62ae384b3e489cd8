/*
 * Hosts the vessel details screen, a single container whose content is swapped between detail,
 * rating, comments, positions and status fragments using one shared fragment tag. onCreate injects
 * dependencies and finishes at once when the view model has no vessel id. Otherwise it observes
 * progress, errors and the loaded details, and the first details emission adds the root fragment.
 * Several show methods then replace that fragment, each as a back-stack entry. The select menu
 * item returns the loaded details as the activity result. Companion functions build launch intents
 * carrying a VesselDetailsModel under KEY_DETAILS.
 */
package com.bribevan.features.vessel_details.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.ServiceBoundActivity
import app.cargo.freight.CargoCompanyKey
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import vessel.positions.MyVesselPositionsListFragment
import app.vessel.comments.CommentsFragment
import app.vessel.comments.VesselRatingFragment
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.data.network.models.vessel.ExName
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.RatingAddition
import com.bribevan.data.network.models.vessel.RecentPort
import com.bribevan.data.network.models.vessel.UserGroups
import com.bribevan.data.network.models.vessel.VesselDetails
import com.bribevan.data.network.models.vessel.VesselFullDetails
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.io.Serializable
import javax.inject.Inject

class VesselDetailsActivity : ServiceBoundActivity(R.layout.activity_vessel_details),
                              HasAndroidInjector,
                              Refreshable {

    /**
     * Handed to Dagger through androidInjector so that fragments inside this activity can be
     * injected.
     */
    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    /**
     * Must be injected before viewModel is first read, because the viewModels delegate creates the
     * view model lazily with this factory.
     */
    @Inject
    lateinit var viewModelFactory: VesselDetailsViewModel.ViewModelFactory

    private val viewModel: VesselDetailsViewModel
        by viewModels { viewModelFactory }

    /**
     * Null until onCreateOptionsMenu runs; setSelectMenuVisible does nothing before then.
     */
    private var selectMenuItem: MenuItem? = null
    /**
     * Desired visibility of the select item, applied when the menu is created and in reset.
     * onRefreshed hides the item without changing this flag.
     */
    private var selectButtonVisible = false

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {

        AppLogger.logDebug("$this")

        // Injection runs before super.onCreate so that fragments recreated inside super.onCreate
        // can be injected. It also sets viewModelFactory before the vesselId check below first
        // touches viewModel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        // Without a vessel id nothing can be loaded, so the activity closes before registering any
        // observer.
        if (viewModel.detailsModel.vesselId.isNullOrEmpty()) {
            AppLogger.logMessage("This activity requires KEY_VESSEL_ID!")
            finish()
            return
        }

        observeProgress()
        observeErrors()
        observeDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_vessel_details, menu)
        selectMenuItem = menu.findItem(R.id.select)
        // Applies the flag stored so far, since setSelectButtonVisible may have been called before
        // the menu existed.
        setSelectMenuVisible(selectButtonVisible)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug("$this")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Once finishing, menu taps fall through to default handling instead of navigating or
        // setting a result.
        if (isFinishing) return super.onOptionsItemSelected(item)

        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.select       -> returnResult()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    private fun returnResult() {

        // Only loaded details can be returned. While vesselDetails3 is still null the user gets a
        // toast and the activity stays open.
        val data = viewModel.vesselDetails3.value

        if (data == null) {
            Toast.makeText(this, "Details not yet loaded!", Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent()
        // The result goes under KEY_DETAILS, the same key the launch intents use for
        // VesselDetailsModel. The cast throws if the details are not Serializable.
        intent.putExtra(KEY_DETAILS, data as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun showExclusionsEditor() = showDetailsFragment(editExclusions = true)

    fun showSpeedConsumptionsEditor() = showDetailsFragment(editSpeedConsumption = true)

    /**
     * Both flags default to false. The fragment gets whatever vesselDetails3 holds at call time,
     * which is null before loading finishes.
     */
    private fun showDetailsFragment(editExclusions: Boolean? = false,
                                    editSpeedConsumption: Boolean? = false)
    {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        val fragment = VesselDetailsFragment.newInstance(
                details = viewModel.vesselDetails3.value,
                detailsModel = viewModel.detailsModel,
                editExclusions = editExclusions,
                editSpeedConsumption = editSpeedConsumption)
        // Like the other transaction-building show methods here, it replaces the container content
        // under FRAGMENT_TAG and pushes a back-stack entry, so Back returns to the previous
        // fragment.
        tx.replace(R.id.vContainer, fragment, FRAGMENT_TAG)
        tx.addToBackStack(null)
        tx.commit()
    }

    fun showOverview() {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        val fragment = VesselDetailsFragment.newInstance(viewModel.vesselDetails3.value,
                                                         viewModel.detailsModel)
        tx.replace(R.id.vContainer, fragment, FRAGMENT_TAG)
        tx.addToBackStack(null)
        tx.commit()
    }

    fun showExNames(data: List<ExName>?) =
        VesselPastNamesFragment.show(supportFragmentManager, FRAGMENT_TAG, data)

    fun showRecentPorts(data: List<RecentPort>?) =
        RecentPortsFragment.show(supportFragmentManager, FRAGMENT_TAG, data)

    fun showFiles(data: ArrayList<RemoteFile>?) =
        AttachmentsFragment.show(supportFragmentManager, FRAGMENT_TAG, viewModel.detailsModel, data)

    fun showSecondaryDetails() {
        // Returns early while finishing, so no transaction is started on a closing activity.
        if (isFinishing) return
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        // The !! rests on onCreate having finished the activity when vesselId was null or empty.
        val vesselId = viewModel.detailsModel.vesselId!!
        val fragment = MyVesselPositionsListFragment.newInstance(vesselId)
        tx.replace(R.id.vContainer, fragment, FRAGMENT_TAG)
        tx.addToBackStack(null)
        tx.commit()
    }

    fun showUserGroups(data: UserGroups?) {

        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        // Null when the details have not loaded or carry no dead weight, and passed to the
        // fragment as it is.
        val deadWeight = viewModel.vesselDetails3.value?.deadWeight?.SDWT
        val fragment = VesselStatusFragment.newInstance(viewModel.detailsModel, data, deadWeight)

        tx.replace(R.id.vContainer, fragment, FRAGMENT_TAG)
        tx.addToBackStack(null)
        tx.commit()
    }

    fun showRating(rating: Rating?, addition: RatingAddition?) {
        if (isFinishing) return
        // Silently does nothing unless both rating and its addition are present.
        if (rating == null || addition == null) return

        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        val vesselId = viewModel.detailsModel.vesselId!!
        val fragment = VesselRatingFragment.newInstance(vesselId, rating, addition)

        tx.replace(R.id.vContainer, fragment, FRAGMENT_TAG)
        tx.addToBackStack(null)
        tx.commit()
    }

    fun showRatingWithComments(rating: Rating?, addition: RatingAddition?, comments: Comments?) {
        if (isFinishing) return
        // Same guard as showRating. Comments alone may be null and are passed through.
        if (rating == null || addition == null) return

        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        val vesselId = viewModel.detailsModel.vesselId!!
        val fragment = CommentsFragment.newInstance(vesselId, rating, addition, comments)

        tx.replace(R.id.vContainer, fragment, FRAGMENT_TAG)
        tx.addToBackStack(null)
        tx.commit()
    }

    fun setSelectButtonVisible(visible: Boolean) {
        // Only stores the flag. The menu item changes on the next onCreateOptionsMenu or reset
        // call, not immediately.
        selectButtonVisible = visible
    }

    private fun setSelectMenuVisible(visible: Boolean) {
        selectMenuItem?.setVisible(visible)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) {
            showError(this, it)
        }
    }

    private fun showError(activity: VesselDetailsActivity, e: Throwable?) {
        if (e == null) return
        // Only errors for which handleApiError returns true reach the snackbar; others stop here.
        if (!ApiClient.handleApiError(activity, e)) return

        val progressGroup = activity.findViewById<View>(R.id.vProgressGroup)

        // The snackbar action retries by asking the view model to download the vessel details
        // again.
        ViewUtils.showErrorSnackbarWithAction(progressGroup, e) {
            activity.viewModel.downloadVesselDetails()
        }
    }

    private fun observeProgress() {
        // The !! throws if showProgress ever emits null.
        viewModel.showProgress.observe(this) { show ->
            applyProgress(this, show!!) }
    }

    private fun applyProgress(activity: VesselDetailsActivity, show: Boolean) {
        ViewUtils.setProgressVisible(activity, show)
    }

    private fun observeDetails() {

        viewModel.vesselDetails3.observe(this) { details ->
            addDetailsFragmentIfAbsent(this, details) }
    }

    private fun addDetailsFragmentIfAbsent(activity: VesselDetailsActivity,
                                           details: VesselFullDetails?)
    {
        // A fragment already under FRAGMENT_TAG, whether restored after recreation or placed by a
        // show method, stops later details emissions from adding a second root fragment.
        if (activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) return

        val fm = activity.supportFragmentManager
        val tx = fm.beginTransaction()

        // A missing extra reads as false, as for intents built by newDetailsIntent, which never
        // set it.
        val openSoon = activity.intent.getBooleanExtra(KEY_OPEN_POSITIONS, false)
        val fragment = VesselDetailsFragment2.create2(details,
                                                          activity.viewModel.detailsModel,
                                                          openSoon)

        // Added without a back-stack entry, so Back from this root fragment leaves the activity.
        tx.add(R.id.vContainer, fragment, FRAGMENT_TAG)
        tx.commit()
    }

    override fun onRefreshed() {
        // While a refresh runs the progress group is shown and select is hidden.
        // selectButtonVisible is left as it is, so reset can restore it.
        val progressGroup = findViewById<View>(R.id.vProgressGroup)
        progressGroup.show()
        setSelectMenuVisible(false)
    }

    override fun reset() {
        // Ends the refresh state by hiding progress and restoring select to the stored flag.
        val progressGroup = findViewById<View>(R.id.vProgressGroup)
        progressGroup.hide()
        setSelectMenuVisible(selectButtonVisible)
    }

    companion object {

        private const val FRAGMENT_TAG = "FRAGMENT_TAG"
        private const val KEY_DETAILS = "KEY_DETAILS"
        private const val KEY_SHOW_SELECT_BUTTON = "KEY_SHOW_SELECT_BUTTON"
        private const val KEY_OPEN_POSITIONS = "KEY_OPEN_POSITIONS"

        fun newVesselIdIntent(context: Context,
                              vesselId: String,
                              openPosition: OpenPosition? = null,
                              cargoCompanyKey: CargoCompanyKey? = null,
                              callSign: String? = null,
                              flagBasedOnMinerProcess: Boolean = false,
                              showSelectButton: Boolean = false,
                              openSoon: Boolean? = false): Intent
        {
            // callSign goes into refNo and flagBasedOnMinerProcess into isShowChannels, so the
            // model holds only identifiers and flags, with no preloaded details.
            val args = VesselDetailsModel(
                    openPosition = openPosition,
                    freightCargo = cargoCompanyKey,
                    vesselId = vesselId,
                    refNo = callSign,
                    isShowChannels = flagBasedOnMinerProcess)

            val intent = Intent(context, VesselDetailsActivity::class.java)
            intent.putExtra(KEY_DETAILS, args)
            intent.putExtra(KEY_SHOW_SELECT_BUTTON, showSelectButton)
            intent.putExtra(KEY_OPEN_POSITIONS, openSoon)
            return intent
        }

        fun newDetailsIntent(context: Context,
                             details: VesselDetails,
                             openPosition: OpenPosition?,
                             flagClientBasedProcess: Boolean,
                             flagMinerBasedProcess: Boolean): Intent
        {
            // Already fetched VesselDetails are wrapped as full details and sent with channels
            // always shown. No open-positions extra is added, so addDetailsFragmentIfAbsent reads
            // it as false.
            val fullDetails = VesselFullDetails(details)

            val args = VesselDetailsModel(
                    vesselDetails = fullDetails,
                    openPosition = openPosition,
                    vesselId = details.id,
                    isShowChannels = true,
                    isMyVessel = flagClientBasedProcess,
                    isMyFleet = flagMinerBasedProcess)

            val intent = Intent(context, VesselDetailsActivity::class.java)
            intent.putExtra(KEY_DETAILS, args)
            return intent
        }

        fun start(context: Context,
                  vesselId: String,
                  openPosition: OpenPosition? = null,
                  callSign: String? = null,
                  openSoon: Boolean? = false)
        {
            // Launches by id with isShowChannels true, no cargo key and the select button off. It
            // goes through plain startActivity, so no result comes back to the caller.
            val intent = newVesselIdIntent(context,
                                           vesselId,
                                           openPosition,
                                           null,
                                           callSign,
                                           true,
                                           false,
                                           openSoon)
            context.startActivity(intent)
        }
    }
}
