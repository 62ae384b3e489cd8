/*
 * Displays one field of a bill of lading, chosen by a field-type string, and lets the user sign,
 * amend or comment on it. Document details arrive through the shared ShareDetailsViewModel's
 * LiveData. Each delivery first stores per-field state on the local view model: selected field,
 * sign item, editable flag, mutable field and reference number. It then installs the matching
 * viewer fragment, binds the most recent change and shows or hides the sign controls. Signing,
 * commenting and a successful amend each trigger a fresh details download, which returns through
 * the same observer. Progress and errors from both view models share one progress group and one
 * retry snackbar.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.Session
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.bill_of_lading.BLCargoItem
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.ChangeField
import com.bribevan.data.network.models.bill_of_lading.ContractInfo
import com.bribevan.data.network.models.bill_of_lading.EditableCompany
import com.bribevan.data.network.models.bill_of_lading.Laycan
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.bill_of_lading.SignItem
import com.bribevan.data.network.models.bill_of_lading.SocketEventUpdateBL
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import com.bribevan.features.bill_of_lading.BillOfLadingHelper
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel
import com.bribevan.features.bill_of_lading.c.CommentDialog
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BillOfLadingChangesAdapter as ChangeFieldBinder
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.ports.details.PortDetailsFragment
import com.bribevan.features.vessel_details.details.VesselDetailsModel as VesselDetailsArgs
import com.bribevan.features.vessel_details.details.VesselDetailsFragment
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.util.Date
import javax.inject.Inject

/**
 * Shows a single Bill-of-Lading field in a per-field viewer fragment
 * (e.g. [CargoViewerFragment], [BlViewerRemarksFragment]), together with the
 * latest change of the field and the sign, amend and comment controls.
 *
 * Launch via [create] or [start].
 */
class BLFieldViewerActivity : ServiceBoundActivity(R.layout.activity_bl_field_viewer), HasAndroidInjector, Refreshable, CommentDialog.CommentListener {
    @Inject
    lateinit var viewModelFactory: BLFieldViewerViewModel.BLFieldViewerViewModelFactory

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    /**
     * The view model is created lazily on first access, so the injected factory is already set by
     * the time any observer or click handler touches it after AndroidInjection.inject in onCreate.
     */
    private val viewModel by viewModels<BLFieldViewerViewModel>(
        factoryProducer = { viewModelFactory }
    )

    /**
     * Injected directly and used only for the toolbar title; the rest of the screen reads the
     * field type from the view model instead.
     */
    @Inject
    lateinit var fieldType: String

    @Inject
    lateinit var shareDetailsViewModel: ShareDetailsViewModel

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    /**
     * Refreshable callbacks: onRefreshed shows the shared progress group and reset hides it again;
     * neither touches the view models.
     */
    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).visibility = View.VISIBLE
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).visibility = View.GONE
    }

    /**
     * Collects the union of markers from the field's changes made at or after
     * the version of the current sign item. Used to highlight amended regions
     * in the viewer.
     */
    private fun collectMarkers(field: MutableField<*, *>): ArrayList<String> {
        // A set is used so that a marker appearing in several qualifying changes is reported once;
        // for example, markers {a,b} at version 3 and {b,c} at version 5 yield a, b and c.
        val markersSet = HashSet<String>()
        // When the user may not sign this field, no markers are collected and the result is an
        // empty list, so viewers show no highlights.
        if (viewModel.editable) {
            // Without a sign item the threshold is 0, so every change contributes its markers.
            val currentVersion = viewModel.signItem?.version ?: 0
            for (change in field.changes!!) {
                // Changes older than the sign item's version are skipped; with a sign item at
                // version 3, changes at versions 2, 3 and 5 leave only 3 and 5.
                if (currentVersion > change.version) {
                    continue
                }
                val markers = change.markers
                if (markers != null && !markers.isEmpty()) {
                    markersSet.addAll(markers)
                }
            }
        }
        // The list order follows HashSet iteration, so callers must not rely on marker order.
        return ArrayList<String>(markersSet)
    }

    private fun hasChanges(field: MutableField<*, *>): Boolean {
        // True only when the field has been versioned at least once and collectMarkers finds a
        // marker, so it is false whenever viewModel.editable is false.
        return field.version > 0 && !collectMarkers(field).isEmpty()
    }

    private fun replaceFragment(fragment: Fragment) {
        // Avoids committing a fragment transaction while the activity is being torn down.
        if (isFinishing) return

        // Skip when this fragment instance is already shown
        val currentFragment: Fragment? = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        // Every details delivery replaces the viewer fragment, so it shows the latest values and
        // markers alongside the rebound latest change and sign controls.
        if (currentFragment !== fragment) {
            val fm: FragmentManager = supportFragmentManager
            val ft = fm.beginTransaction()
            ft.replace(R.id.vContainer, fragment, FRAGMENT_TAG)
            ft.commit()
        }
    }

    /**
     * Shows the viewer fragment matching the requested field, then the latest
     * change of the field and the sign controls.
     */
    private fun showFieldFor(details: BillOfLadingDetails) {
        val contract = details.contractInfo
        // Field types not listed here leave the current fragment in place, but the latest change
        // and sign controls below are still refreshed.
        when (viewModel.fieldType) {
            "shipName" -> showShipNameFragment(contract.shipName)
            "laycan" -> showLaycanFragment(contract.laycan)
            "POL" -> showPolFragment(contract.pol)
            "POD" -> showPodFragment(contract.pod)
            "freight" -> showFreightFragment(contract.freight)
            "cargo" -> showCargoFragment(contract.cargo)
            "remarks" -> showRemarksFragment(contract.remarks)
            "shipperCompany" -> showShipperFragment(contract.shipperCompany)
            "consigneeCompany" -> showCompanyFragment(contract.consigneeCompany)
            "notifyCompanies" -> showNotifyCompaniesFragment(contract.notifyCompanies)
            "dateShippedOnBoard" -> showDateFragment(contract.dateShippedOnBoard!!)
        }
        // Only the exact stage string "signing" enables the sign and amend controls.
        val isSigning = "signing" == details.stage
        showLatestChange(viewModel.fieldChanges!!)
        updateSignControls(isSigning, viewModel.mutableField)
    }

    /**
     * Freight, POD and POL viewers receive only a yes-or-no highlight flag from hasChanges rather
     * than the list of markers.
     */
    private fun showFreightFragment(field: MutableField<String, String>) {
        replaceFragment(BlViewerFreightFragment.create(field.value!!, hasChanges(field)))
    }

    private fun showPodFragment(field: MutableField<String, SimplePortReference>) {
        replaceFragment(PortDetailsFragment.newInstance(field.value!!, hasChanges(field)))
    }

    private fun showPolFragment(field: MutableField<String, SimplePortReference>) {
        replaceFragment(PortDetailsFragment.newInstance(field.value!!, hasChanges(field)))
    }

    private fun showLaycanFragment(field: MutableField<Laycan, Laycan>) {
        // Laycan, remarks and cargo viewers receive the marker list itself so they can highlight
        // individual parts of the value.
        replaceFragment(BlViewerLaycanFragment.create(field.value!!, collectMarkers(field)))
    }

    private fun showRemarksFragment(field: MutableField<ArrayList<BillOfLadingRemark>, ArrayList<BillOfLadingRemark>>) {
        replaceFragment(BlViewerRemarksFragment.create(field.value!!, collectMarkers(field)))
    }

    private fun showCargoFragment(field: MutableField<ArrayList<BLCargoItem>, ContractInfo.CargoView>) {
        replaceFragment(CargoViewerFragment.FACTORY.newInstance(field.value!!, collectMarkers(field)))
    }

    private fun showDateFragment(field: MutableField<Date, Date>) {
        // If the date has no value, no fragment is installed and the previously shown one stays.
        field.value?.let { replaceFragment(BlViewerDateFragment.create(it, hasChanges(field))) }
    }

    private fun showNotifyCompaniesFragment(field: MutableField<ArrayList<EditableCompany>, ArrayList<EditableCompany>>) {
        // The company viewers also get the field type so one fragment class can serve shipper,
        // consignee and notify-party fields.
        field.value?.let { replaceFragment(BlViewerCompaniesFragment.createForCompanies(it, collectMarkers(field), viewModel.fieldType)) }
    }

    private fun showShipperFragment(field: MutableField<EditableCompany, EditableCompany>) {
        field.value?.let { replaceFragment(BlViewerCompaniesFragment.createForCompany(it, collectMarkers(field), viewModel.fieldType)) }
    }

    private fun showCompanyFragment(field: MutableField<EditableCompany, EditableCompany>) {
        field.value?.let { replaceFragment(BlViewerCompaniesFragment.createForCompany(it, collectMarkers(field), viewModel.fieldType)) }
    }

    private fun showShipNameFragment(field: MutableField<String, SimpleReference>) {
        // The vessel viewer gets no markers or change flag, so amended ship names are not
        // highlighted here.
        field.value?.let { replaceFragment(VesselDetailsFragment.newInstanceForModel(VesselDetailsArgs(it, true))) }
    }

    private fun showLatestChange(changes: ArrayList<ChangeField>) {
        // With no changes the change card keeps its layout visibility; otherwise it is shown and
        // bound.
        if (!changes.isEmpty()) {
            findViewById<View>(ViewIds.vChangesItem).visibility = View.VISIBLE
            // The last entry of the list is treated as the most recent change.
            val field = changes[changes.size - 1]!!
            val changeViewHolder = ChangeFieldBinder.ChangeViewHolder(findViewById<View>(ViewIds.vChangesItem))
            // The session id is passed so the binder can tell the current user's own changes from
            // others'.
            ChangeFieldBinder.bind(changeViewHolder, field, session.id)
            changeViewHolder.chatView.setOnClickListener(
                 {
                    // Opens the chat for this document's reference number with the author of the
                    // shown change.
                    ChatMessagesActivity.startByRefNo(this, viewModel.selectedValue!!, field.user)
                }
            )
            // The "view all" link appears only when there are older changes beyond the one shown;
            // with 3 changes it reads with the count 3.
            if (changes.size > 1) {
                findViewById<TextView>(ViewIds.vViewAllAmends).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.vViewAllAmends).text = getString(R.string.view_all_amends, changes.size)
            }
        }
    }

    private fun updateSignControls(
        isSigning: Boolean,
        field: MutableField<*, *>?
    ) {
        // The controls need all three: the document in the signing stage, the user holding a
        // signer role for this field, and a resolved mutable field.
        if (isSigning && viewModel.editable && field != null) {
            val signItem: SignItem? = viewModel.signItem
            // Sign is offered only when BillOfLadingHelper finds a change still pending relative
            // to the user's sign item.
            findViewById<TextView>(ViewIds.vSign).visibility = if (BillOfLadingHelper.hasPendingChange(field, signItem)) View.VISIBLE else View.GONE
            // Amend depends on the selected field's own editability, independent of whether there
            // is anything to sign.
            findViewById<TextView>(ViewIds.vAmend).visibility = if (BillOfLadingHelper.isFieldEditable(viewModel.selectedField!!)) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(ViewIds.vSignControls).visibility = View.VISIBLE
        } else {
            // onCreate calls this with false and null, so the controls stay hidden until the first
            // details arrive.
            findViewById<LinearLayout>(ViewIds.vSignControls).visibility = View.GONE
        }
    }

    private fun observeSignResult() {
        viewModel.signResult.observe(
            this,
             { signResponse: MessageResponse? ->
                if (signResponse != null) {
                    // A non-null sign response means the request finished; its message is shown
                    // and the document reloaded so the new signature state comes back through
                    // observeDetails.
                    Toast.makeText(applicationContext, signResponse.message, Toast.LENGTH_SHORT).show()
                    shareDetailsViewModel.downloadBLDetails() // Refresh the document
                    // LiveData redelivers its last value to a new observer, so clearing it stops
                    // the toast and reload from repeating after a configuration change.
                    viewModel.signResult.setValue(null) // Reset after showing
                }
            }
        )
    }

    private fun observeMessages() {
        // Observe comment result for toast and document refresh
        viewModel.commentResult.observe(
            this,
             { response: MessageResponse? ->
                if (response != null) {
                    Toast.makeText(this, response.message, Toast.LENGTH_LONG).show()
                    shareDetailsViewModel.downloadBLDetails() // Refresh the document
                    viewModel.commentResult.setValue(null) // Reset after showing
                }
            }
        )
    }

    private fun observeDetails() {
        // Observe document details and update fields
        shareDetailsViewModel.getDetailsLiveData().observe(
            this,
             { details: BillOfLadingDetails? ->
                if (details != null) {
                    // updateFields must run first because showFieldFor reads the selected field,
                    // sign item, editable flag and mutable field it stores.
                    updateFields(details)
                    showFieldFor(details)
                }
            }
        )
    }

    private fun updateFields(details: BillOfLadingDetails) {
        val fieldType: String = viewModel.fieldType
        // The field may not be found; then selectedField is null and editable below becomes false.
        val field = BillOfLadingHelper.findField(details.fields, fieldType)
        viewModel.selectedField = field
        // Expects the share view model to have resolved the current user's participant before
        // details are delivered.
        val participant = shareDetailsViewModel.myParticipant!!
        val item = BillOfLadingHelper.findSignItem(participant.signs, fieldType)
        viewModel.signItem = item
        // The user can sign only when one of their roles matches a signer role of this field.
        viewModel.editable = (field != null && BillOfLadingHelper.hasMatchingRole(shareDetailsViewModel.myRoles, field.signerRoles))
        viewModel.updateMutableField(BillOfLadingHelper.getContractField(details.contractInfo, fieldType))
        // The reference number is later used to open chats and the full change list.
        viewModel.selectedValue = details.refNo
    }

    private fun observeErrors() {
        // Handle API errors
        viewModel.errorMessage.observe(
            this,
             { e: Throwable? ->
                if (e != null) {
                    // A snackbar with retry appears only when ApiClient.handleApiError returns
                    // true for the error.
                    if (ApiClient.handleApiError(this, e)) {
                        ViewUtils.showErrorSnackbarWithAction(
                            findViewById<View>(ViewIds.vProgressGroup),
                            e
                        ) {
                            viewModel.retryLastRequest()
                        }
                    }
                }
            }
        )
    }

    /**
     * Live socket updates only produce a toast here; the value is cleared afterwards so the same
     * update is not shown again on re-observe.
     */
    private fun observeUpdates() {
        shareDetailsViewModel.haveUpdatesLiveData.observe(
            this,
             { updateBL: SocketEventUpdateBL? ->
                if (updateBL != null) {
                    if (!TextUtils.isEmpty(updateBL.message)) {
                        Toast.makeText(this, updateBL.message, Toast.LENGTH_LONG).show()
                    }
                    shareDetailsViewModel.haveUpdatesLiveData.value = null
                }
            }
        )
    }

    private fun setupClickListeners() {
        // Show all amends
        findViewById<TextView>(ViewIds.vViewAllAmends).setOnClickListener {
            // Opens the full list of this field's changes for the document reference number.
            val list = viewModel.fieldChanges!!
            BLChangesListActivity.start(this, list, viewModel.selectedValue!!)
        }

        // Button: Comment
        findViewById<TextView>(ViewIds.vComment).setOnClickListener {
            val dialog = CommentDialog()
            dialog.isCancelable = true
            // The entered text comes back through onCommentEntered, since this activity is the
            // dialog's CommentListener.
            dialog.show(supportFragmentManager, "BLCommentDialogFragment")
        }

        // Button: Amend
        findViewById<TextView>(ViewIds.vAmend).setOnClickListener {
            // Request code 1 is matched in onActivityResult to reload the document after a
            // successful amend.
            startActivityForResult(
                BLFieldAmendActivity.createIntent(
                     this,
                    shareDetailsViewModel.billOfLadingId,
                    viewModel.fieldType,
                    viewModel.mutableField!!
                ), 1
            )
        }

        // Button: Sign
        findViewById<TextView>(ViewIds.vSign).setOnClickListener {
            // The outcome arrives through signResult, handled in observeSignResult.
            viewModel.signField()
        }
    }

    private fun observeShareErrors() {
        // Observe share VM errors and show snackbar
        shareDetailsViewModel.errorMessage.observe(
            this,
             { throwable: Throwable? ->
                if (throwable != null) {
                    if (ApiClient.handleApiError(this, throwable)) {
                        ViewUtils.showErrorSnackbarWithAction(
                            findViewById<View>(ViewIds.vProgressGroup),
                            throwable
                        ) {
                            shareDetailsViewModel.retryLastRequest()
                        }
                    }
                }
            }
        )
    }

    /**
     * Each progress observer passes its own flag together with the other view model's current
     * flag, so ViewUtils.setProgressVisible always receives the state of both sources.
     */
    private fun observeShowProgress() {
        // Mirror visible-progress flag from the share VM onto the local spinner.
        shareDetailsViewModel.showProgress.observe(
            this,
             { show: Boolean? ->
                ViewUtils.setProgressVisible(
                    this,
                    show,
                    viewModel.showProgress.value
                )
            }
        )
    }

    private fun observeProgress() {
        // Mirror visible-progress flag from the local VM onto the spinner.
        viewModel.showProgress.observe(
            this,
             { show: Boolean? ->
                ViewUtils.setProgressVisible(
                    this,
                    show,
                    shareDetailsViewModel.showProgress.value
                )
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection happens before super.onCreate so the injected members, including fieldType
        // used for the title, are set before any use and before restored fragments ask for their
        // injector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(BillOfLadingHelper.getFieldLabel(this, fieldType))
        setupClickListeners()
        // Hides the sign controls until details arrive and decide their visibility.
        updateSignControls(false, null)
        // Show progress UI
        observeProgress()

        // Observe error message for showing Snackbar with retry
        observeErrors()

        // Show/hide progress bar based on Share VM's showProgress
        observeShowProgress()

        // Observe Share VM errors and show snackbar
        observeShareErrors()


        // Observe document details and update fields
        observeDetails()

        // Show toast for live updates
        observeUpdates()

        // Observe comment result for toast and document refresh
        observeMessages()

        observeSignResult()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by [CommentDialog] with the comment entered by the user.
     */
    override fun onCommentEntered(comment: String) {
        viewModel.addComment(comment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for the amend request are handled here; all other request codes go to the
        // superclass.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled amend leaves the document untouched, so it is reloaded only on
                // RESULT_OK.
                shareDetailsViewModel.downloadBLDetails()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "FRAGMENT_TAG"

        // ---- Intent extras and static factory -----------------------------

        private const val KEY_BL_ID = "KEY_BL_ID"
        private const val KEY_FIELD_TYPE = "KEY_FIELD_TYPE"

        /**
         * Builds the launch intent carrying the document id and the field type as extras; start
         * uses it to launch the screen directly.
         */
        fun create(context: Context, billOfLadingId: String, fieldType: String): Intent {
            val intent = Intent(
                context,
                BLFieldViewerActivity::class.java
            )
            intent.putExtra(KEY_BL_ID, billOfLadingId)
            intent.putExtra(KEY_FIELD_TYPE, fieldType)
            return intent
        }

        fun start(context: Context, billOfLadingId: String, fieldType: String) {
            context.startActivity(create(context, billOfLadingId, fieldType))
        }
    }
}
