/*
 * Shows a bill of lading through its stages and sends each user action to one of two view models.
 * ShareDetailsViewModel loads the bill and publishes it through getDetailsLiveData. showDetails
 * passes it to BLDetailsViewModel and the three adapters, then switches sections on and off by
 * stage and status. BLDetailsViewModel runs the actions: answering a role, approving participants
 * or the issue, and reminders. Each action's result, once shown, asks ShareDetailsViewModel to
 * download the details again, which closes the loop. The adapters are built before any observer is
 * registered.
 */
package com.bribevan.features.bill_of_lading.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.AttachmentManager
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.R.id as ViewIds
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.features.bill_of_lading.BillOfLadingHelper
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel
import com.bribevan.features.bill_of_lading.details.signs.InvitesAdapter
import com.bribevan.features.bill_of_lading.details.signs.ParticipantsAdapter
import com.bribevan.features.bill_of_lading.details.signs.SignsPagerAdapter
import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity
import com.bribevan.features.bill_of_lading.participant_details.ParticipantDetailsActivity
import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity
import com.google.android.material.tabs.TabLayout
import dagger.android.AndroidInjection
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * One bill of lading: the invitations the user has to answer, the participants while they are
 * collected and approved, then the signatures of each field until the bill is issued.
 */
class BillOfLadingDetailsActivity : ServiceBoundActivity(R.layout.activity_bill_of_lading_details), Refreshable,
    InvitesAdapter.InviteInteractions, ParticipantsAdapter.ParticipantInteractions, SignsPagerAdapter.SignsInteractions {

    @Inject
    lateinit var fileProviderHelper: AttachmentManager

    @Inject
    lateinit var shareDetailsViewModel: ShareDetailsViewModel

    @Inject
    lateinit var viewModelFactory: BLDetailsViewModel.Factory

    /**
     * The viewModels delegate is lazy, so the factory is only needed when viewModel is first read,
     * after inject has run.
     */
    private val viewModel: BLDetailsViewModel by viewModels { viewModelFactory }

    private lateinit var invitesAdapter: InvitesAdapter
    private lateinit var participantsAdapter: ParticipantsAdapter
    private lateinit var signsAdapter: SignsPagerAdapter

    /**
     * The last details shown, used by the download button and by approvalAwaited. It is null until
     * the first load.
     */
    private var details: BillOfLadingDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection comes before super.onCreate, so the factory is set before the view model is read.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        invitesAdapter = InvitesAdapter(this, this)
        // The participant adapter gets the current user's id and the least time between two
        // reminders.
        participantsAdapter = ParticipantsAdapter(this, this, shareDetailsViewModel.currentUserId, REMINDER_INTERVAL_MILLIS)
        signsAdapter = SignsPagerAdapter(this, this)
        findViewById<RecyclerView>(ViewIds.vInvites).run {
            layoutManager = LinearLayoutManager(this@BillOfLadingDetailsActivity)
            adapter = invitesAdapter
        }
        findViewById<RecyclerView>(ViewIds.vParticipants).run {
            layoutManager = LinearLayoutManager(this@BillOfLadingDetailsActivity)
            adapter = participantsAdapter
        }
        val pager = findViewById<ViewPager>(ViewIds.vSignsPager)
        pager.adapter = signsAdapter
        // setupWithViewPager builds the tabs from the pager adapter's page titles, so the tabs
        // follow signsAdapter.
        findViewById<TabLayout>(ViewIds.vSignsTabs).setupWithViewPager(pager)

        findViewById<View>(ViewIds.vApproveParticipants).setOnClickListener { viewModel.approveParticipants() }
        findViewById<View>(ViewIds.vIssue).setOnClickListener { viewModel.approveBlIssue() }
        findViewById<View>(ViewIds.vRemindApproval).setOnClickListener { remindToApprove() }
        findViewById<View>(ViewIds.vMySigns).setOnClickListener {
            BLSignAmendActivity.start(this, shareDetailsViewModel.billOfLadingId)
        }
        findViewById<View>(ViewIds.vDownload).setOnClickListener {
            // Before the first details arrive, details is null and the click does nothing.
            details?.let { fileProviderHelper.downloadBillOfLading(it.id, it.refNo) }
        }

        observeProgress()
        observeErrors()
        observeUpdates()
        observeResult(viewModel.acceptOrRejectRoleResult)
        observeResult(viewModel.approveParticipantsResult)
        observeResult(viewModel.approveBlIssueResult)
        observeResult(viewModel.resendInviteResult)
        observeResult(viewModel.resendApprovalResult)
        // Null details are skipped, so the screen keeps its last state until a load succeeds.
        shareDetailsViewModel.getDetailsLiveData().observe(this) { if (it != null) showDetails(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    private fun observeProgress() {
        // One progress view for both view models: it shows while either of them is busy.
        viewModel.showProgress.observe(this) {
            // Each observer passes its own new value together with the other model's current
            // value, so a change in either one re-evaluates both.
            ViewUtils.setProgressVisible(this, it, shareDetailsViewModel.showProgress.value)
        }
        shareDetailsViewModel.showProgress.observe(this) {
            ViewUtils.setProgressVisible(this, it, viewModel.showProgress.value)
        }
    }

    private fun observeErrors() {
        // Each retry goes back to the model that failed, so it repeats that model's own last
        // request.
        viewModel.errorMessage.observe(this) { showError(it) { viewModel.retryLastRequest() } }
        shareDetailsViewModel.errorMessage.observe(this) { showError(it) { shareDetailsViewModel.retryLastRequest() } }
    }

    private fun showError(e: Throwable?, retry: () -> Unit) {
        // The snackbar with retry is shown only for errors that handleApiError returns true for.
        if (e != null && ApiClient.handleApiError(this, e)) {
            ViewUtils.showErrorSnackbarWithAction(findViewById(ViewIds.vProgressGroup), e, retry)
        }
    }

    private fun observeUpdates() = shareDetailsViewModel.haveUpdatesLiveData.observe(this) { update ->
        if (update != null) {
            // An update without a message is consumed silently.
            if (!TextUtils.isEmpty(update.message)) Toast.makeText(this, update.message, Toast.LENGTH_LONG).show()
            // Clearing the value marks the update as handled, so it is not shown again when the
            // activity is recreated and observes anew.
            shareDetailsViewModel.haveUpdatesLiveData.value = null
        }
    }

    /**
     * Every action answers with a message; the details are then loaded again to show its effect.
     * The value is cleared so that a new observer does not repeat it.
     */
    private fun observeResult(result: MutableLiveData<MessageResponse>) = result.observe(this) { response ->
        if (response != null) {
            Toast.makeText(this, response.message, Toast.LENGTH_LONG).show()
            shareDetailsViewModel.downloadBLDetails()
            // Setting null runs this observer once more, and the null check makes that pass do
            // nothing.
            result.value = null
        }
    }

    private fun showDetails(details: BillOfLadingDetails) {
        this.details = details
        viewModel.setDetails(details)
        title = details.refNo
        val status = details.status
        // The stage decides the layout. Collecting shows participants. Signing shows the signature
        // tabs, plus my-signs and issue when allowed. Issued shows the tabs and download. Any
        // other stage still shows the tabs, since they are hidden only while collecting.
        val collecting = "collecting" == details.stage
        val signing = "signing" == details.stage

        invitesAdapter.updateInvites(shareDetailsViewModel.invites, shareDetailsViewModel.users)
        // The invites list is hidden whenever there are no invites, whatever the stage.
        findViewById<View>(ViewIds.vInvites).visibility = if (shareDetailsViewModel.invites.isEmpty()) View.GONE else View.VISIBLE

        participantsAdapter.updateParticipants(shareDetailsViewModel.participantModels, shareDetailsViewModel.canAddRoles)
        setVisible(ViewIds.vParticipants, collecting && shareDetailsViewModel.isCanSeeParticipants)
        setVisible(ViewIds.vApproveParticipants, collecting && status.isCanBeApproved)

        signsAdapter.setDetails(details)
        setVisible(ViewIds.vSignsTabs, !collecting)
        setVisible(ViewIds.vSignsPager, !collecting)
        setVisible(ViewIds.vMySigns, signing && shareDetailsViewModel.myRoles.isNotEmpty())
        setVisible(ViewIds.vIssue, signing && status.isCanBeIssued)
        // For example, take the signing stage with the current user as lastPartyApprover and
        // shipper among their roles. The button shows when a carrier participant is found, and
        // stays hidden when there is none.
        setVisible(ViewIds.vRemindApproval, (collecting || signing) && approvalAwaited() != null)
        setVisible(ViewIds.vDownload, "issued" == details.stage)
    }

    private fun setVisible(id: Int, visible: Boolean) {
        // Hidden views use GONE, so they take no space and the sections below move up.
        findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * After the current user's side has approved, the other side's main participant (the carrier
     * for the shipper's side, else the shipper) is the one whose approval is awaited.
     */
    private fun approvalAwaited() = details?.takeIf { TextUtils.equals(it.status.lastPartyApprover, shareDetailsViewModel.currentUserId) }?.let {
        // Null comes back unless the status's last approver is the current user. Shipper and
        // shipperAgent count as the shipper side, and any other set of roles counts as the carrier
        // side.
        val shipperSide = shareDetailsViewModel.myRoles.contains("shipper") || shareDetailsViewModel.myRoles.contains("shipperAgent")
        // A null result hides the remind button in showDetails and makes remindToApprove do
        // nothing.
        BillOfLadingHelper.findParticipantWithRole(if (shipperSide) "carrier" else "shipper", it.participants)
    }

    private fun remindToApprove() {
        approvalAwaited()?.let { viewModel.resendApprovalNotification(it) }
    }

    /**
     * Every invite screen gets the bill id, the role and the lists of shipper and carrier agents
     * that are not trusted. user and trusted vary with the caller.
     */
    private fun inviteIntent(roleId: String, user: UserResponse?, trusted: Boolean) =
        BillOfLadingInviteParticipantActivity.createIntent(
            this, shareDetailsViewModel.billOfLadingId, roleId,
            shareDetailsViewModel.notTrustedShipperAgents, shareDetailsViewModel.notTrustedCarrierAgents, user, trusted
        )

    override fun onDefine(participantModel: ParticipantModel) {
        // Defining a role starts with no user and trusted set to false. A RESULT_OK from the
        // invite screen reloads the details in onActivityResult.
        startActivityForResult(inviteIntent(participantModel.roleId, null, false), REQUEST_CODE_INVITE)
    }

    override fun onEdit(participantModel: ParticipantModel) {
        startActivityForResult(
            inviteIntent(participantModel.roleId, participantModel.participant?.user, participantModel.showApprove),
            REQUEST_CODE_INVITE
        )
    }

    override fun onSendReminder(participantModel: ParticipantModel) {
        viewModel.resendInviteNotification(participantModel)
    }

    override fun onUserClick(user: UserResponse, roleId: String) {
        // The role's label is passed where onShowUser passes the user's name or email.
        ParticipantDetailsActivity.start(this, user, BillOfLadingHelper.getRoleLabel(this, roleId))
    }

    override fun onFieldSelected(fieldName: String) {
        BLFieldViewerActivity.start(this, shareDetailsViewModel.billOfLadingId, fieldName)
    }

    override fun onShowUser(user: UserResponse) {
        ParticipantDetailsActivity.start(this, user, user.getFullNameOrEmail())
    }

    override fun onReject(role: String) {
        // Both answers go through acceptOrRejectRole. Its result arrives in
        // acceptOrRejectRoleResult and triggers a reload.
        viewModel.acceptOrRejectRole(role, false)
    }

    override fun onAccept(role: String) {
        viewModel.acceptOrRejectRole(role, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_INVITE) {
            // Any other result from the invite screen, such as a cancel, leaves the details as
            // they are.
            if (resultCode == RESULT_OK) shareDetailsViewModel.downloadBLDetails()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The isFinishing check stops an up press from calling onBackPressed on an activity that
        // is already closing.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * reset and onRefreshed show and hide the progress group directly, apart from the two view
     * models' progress flags.
     */
    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    companion object {
        /**
         * Request code of the invite screen, which onDefine and onEdit start.
         */
        private const val REQUEST_CODE_INVITE = 1
        /** The least time between two reminders sent to one invited participant. */
        private val REMINDER_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1)

        fun start(context: Context, billOfLadingId: String) {
            // The bill id travels in the extra KEY_BL_ID.
            context.startActivity(Intent(context, BillOfLadingDetailsActivity::class.java).putExtra("KEY_BL_ID", billOfLadingId))
        }
    }
}
