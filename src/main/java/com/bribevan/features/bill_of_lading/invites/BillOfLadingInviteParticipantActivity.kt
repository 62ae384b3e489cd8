/*
 * Lets the user invite a participant into a bill-of-lading role, or edit one, and for agent roles
 * offers the other side's agents as trustee candidates. The view model holds the original invitee,
 * the chosen participant and the trustee candidate; onCreate fills them from the intent on a fresh
 * start or from the saved bundle, then wires the adapter, listeners and LiveData observers. A
 * participant comes from a looked-up email (IME Done, then fetchReceiverByEmail, then
 * receiverData) or a picked trustee. Submit validates and calls sendInvite, and inviteSuccess
 * finishes the screen with RESULT_OK.
 */
package com.bribevan.features.bill_of_lading.invites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.FormValidator
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.exceptions.NotFoundException
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.features.bill_of_lading.BillOfLadingHelper
import com.bribevan.features.bill_of_lading.participant_details.ParticipantDetailsActivity
import dagger.android.AndroidInjection
import java.io.IOException
import javax.inject.Inject

class BillOfLadingInviteParticipantActivity : ServiceBoundActivity(R.layout.activity_bill_of_lading_invite_participant),
        Refreshable, AgentsAdapter.AgentInteractions {

    @Inject
    lateinit var viewModelFactory: BillOfLadingInviteParticipantViewModel.ViewModelFactory
    private val viewModel: BillOfLadingInviteParticipantViewModel by viewModels { viewModelFactory }

    /**
     * Becomes MODE_EDIT in onCreate when the intent carried a user, and stays MODE_ADD otherwise.
     */
    private var mode = MODE_ADD

    /**
     * Both lists are read from the intent in onCreate and asserted non-null, so the caller must
     * always pass them.
     */
    private lateinit var shipperAgents: ArrayList<UserResponse>
    private lateinit var carrierAgents: ArrayList<UserResponse>

    private lateinit var agentsAdapter: AgentsAdapter

    private fun refreshAgentList() {
        updateParticipantView()
        if (viewModel.isAgentRole) {
            // A shipper's agent is offered the carrier's agents; any other agent role gets the
            // shipper's agents.
            val agentsList = if ("shipperAgent" == viewModel.roleId) {
                carrierAgents.also {
                    findViewById<TextView>(R.id.vAgentsPrompt).setText(R.string.make_the_carrier_s_agent_a_trustee)
                }
            } else {
                shipperAgents.also {
                    findViewById<TextView>(R.id.vAgentsPrompt).setText(R.string.make_the_shipper_s_agent_a_trustee)
                }
            }

            // An invitee who is already trusted is put at the top of the list, so their row
            // appears and can be kept or cleared.
            viewModel.invitee?.takeIf { it.isTrusted }?.let { agentsList.add(0, it) }

            // The list is attached only when it has rows; an empty list or a non-agent role hides
            // the whole trusted-agent group.
            if (agentsList.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.vAgentsList).run {
                    layoutManager = LinearLayoutManager(this@BillOfLadingInviteParticipantActivity)
                    addItemDecoration(DividerItemDecoration(this@BillOfLadingInviteParticipantActivity, DividerItemDecoration.VERTICAL))
                }
                findViewById<RecyclerView>(R.id.vAgentsList).adapter = agentsAdapter
                // Applying the candidate first makes the email field's visibility and the submit
                // button match it before the rows are drawn.
                onTrusteeSelected(viewModel.trusteeCandidate)
                agentsAdapter.setItems(agentsList, viewModel.trusteeCandidate)
            } else findViewById<Group>(R.id.vGroupTrustedAgent).setVisibility(View.GONE)
        } else findViewById<Group>(R.id.vGroupTrustedAgent).setVisibility(View.GONE)
    }

    /**
     * The else branch yields Unit so both branches have the same type.
     */
    private fun submitParticipant() = if (validateInput()) {
        viewModel.run {
            // With no looked-up or picked participant, a new UserResponse is built from the
            // trimmed text in the field.
            if (selectedParticipant == null) {
                selectedParticipant = UserResponse(
                    ViewUtils.getTrimmedString(findViewById<EditText>(R.id.vParticipant))
                )
            }
            sendInvite()
        }
    } else Unit

    private fun validateInput(): Boolean {
        val emailInput = findViewById<EditText>(R.id.vParticipant)
        emailInput.error = null
        // An email is required only when no trustee is picked and no participant is set; otherwise
        // the field is not checked at all.
        if (agentsAdapter.selectedUser == null && viewModel.selectedParticipant == null
                && !FormValidator.isValidEmail(ViewUtils.getTrimmedString(emailInput))) {
            emailInput.error = getString(R.string.email_is_not_valid)
            emailInput.requestFocus()
            return false
        }
        return true
    }

    private fun removeParticipant() = viewModel.run {
        // An already invited participant is removed only through the disband dialog; one who is
        // not invited is just cleared locally.
        if (selectedParticipant!!.isInvited) showDisbandDialog() else {
            selectedParticipant = null
            updateParticipantView()
            updateSubmitButton()
        }
    }

    // Enabled when adding, when the participant was changed, or when an untrusted agent got a trustee picked
    private fun updateSubmitButton() {
        // Example: in edit mode with the invitee unchanged this gives false, yet an agent invitee
        // who isn't trusted with a trustee picked still enables the button. In add mode the first
        // part is true, so the right side of || is not evaluated and invitee is not read.
        findViewById<Button>(R.id.vBtnSubmit).isEnabled = when (mode) {
            MODE_ADD -> true
            MODE_EDIT -> viewModel.invitee != viewModel.selectedParticipant
            else -> false
        } || viewModel.isAgentRole && viewModel.invitee!!.let {
            !it.isTrusted && agentsAdapter.selectedUser != null
        }
    }

    private fun updateTitle() {
        title = if (viewModel.isAgentRole) {
            getString(if (mode == MODE_ADD) R.string.add_agent else R.string.edit_agent)
        } else BillOfLadingHelper.getRoleLabel(this, viewModel.roleId)
    }

    private fun observeMessages() {
        // The value is reset to null after it is handled, so an observer attached later does not
        // show the same message again.
        viewModel.successMessage.observe(this) {
            if (it != null) {
                Toast.makeText(applicationContext, it.message, Toast.LENGTH_SHORT).show()
                updateParticipantView()
                updateSubmitButton()
                setResult(Activity.RESULT_OK)
                viewModel.successMessage.value = null
            }
        }
    }

    private fun observeSuccess() {
        viewModel.inviteSuccess.observe(this) {
            // Only a true value finishes the screen; null or false is ignored.
            if (it == true) {
                Toast.makeText(applicationContext, "Success", Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun observeRefresh() {
        // The lookup's progress changes whether the field, remove icon and spinner are shown, so
        // the editor is redrawn on each change.
        viewModel.fetchProgress.observe(this) { updateParticipantView() }
    }

    private fun observeSelectedUser() {
        viewModel.receiverData.observe(this) {
            if (it != null) {
                // A looked-up receiver becomes the participant, and the value is cleared so it
                // isn't applied again.
                viewModel.selectedParticipant = it
                updateParticipantView()
                updateSubmitButton()
                viewModel.receiverData.value = null
            }
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) {
            // A snackbar appears only when handleApiError returns true. IO errors get a retry
            // action, NotFound is silent, and anything else gets a plain snackbar.
            if (it != null && ApiClient.handleApiError(this, it)) {
                when (it) {
                    is IOException -> ViewUtils.showErrorSnackbarWithAction(findViewById(R.id.vProgressGroup), it) {
                        viewModel.retryLastRequest()
                    }
                    is NotFoundException -> { /*do nothing*/
                    }
                    else -> ViewUtils.showErrorSnackbar(findViewById(R.id.vProgressGroup), it)
                }
            }
        }
    }

    private fun observeProgress() {
        // The progress value is asserted non-null.
        viewModel.showProgress.observe(this) { ViewUtils.setProgressVisible(this, it!!) }
    }

    private fun updateParticipantView() {
        BillOfLadingHelper.bindUser(findViewById(R.id.vParticipant), viewModel.selectedParticipant)
        BillOfLadingHelper.setEditorState(
            viewModel.selectedParticipant, viewModel.fetchProgress.value, findViewById(R.id.vParticipant),
            findViewById(R.id.vRemoveParticipant), findViewById(R.id.vParticipantProgressBar)
        )
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.vBtnSubmit).setOnClickListener {
            submitParticipant()
        }
        findViewById<ImageView>(R.id.vRemoveParticipant).setOnClickListener {
            removeParticipant()
        }
        findViewById<EditText>(R.id.vParticipant).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ViewUtils.getTextViewTrimmed(v).let {
                    if (FormValidator.isValidEmail(it)) {
                        viewModel.fetchReceiverByEmail(it)
                    } else v.error = getString(R.string.email_is_not_valid)
                }
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            false
        }
    }

    private fun showDisbandDialog() =
        AlertDialog.Builder(this).setMessage(String.format("Are you sure that you want to disband %s ?", BillOfLadingHelper.getRoleLabel(this, viewModel.roleId)))
                .setPositiveButton(R.string.yes) { _, _ -> viewModel.disbandParticipantAsync() }.setNegativeButton(R.string.no, null).show()

    /**
     * Hides the progress group.
     */
    override fun reset() {
        findViewById<View>(R.id.vProgressGroup).hide()
    }

    /**
     * Shows the progress group.
     */
    override fun onRefreshed() {
        findViewById<View>(R.id.vProgressGroup).show()
    }

    override fun onAgentClicked(userResponse: UserResponse) {
        ParticipantDetailsActivity.start(this, userResponse, BillOfLadingHelper.getRoleLabel(this, viewModel.roleId))
    }

    /**
     * While a trustee is picked, the email layout is hidden and the field is disabled and its
     * error cleared. With no trustee, the layout is visible and the field is editable.
     */
    override fun onTrusteeSelected(response: UserResponse?) {
        // Kept in the view model so it is written to the saved bundle and read back when the
        // activity is recreated.
        viewModel.trusteeCandidate = response
        findViewById<View>(R.id.vEmailLayout).setVisibility(if (response == null) View.VISIBLE else View.GONE)
        findViewById<EditText>(R.id.vParticipant).run {
            error = null
            isEnabled = response == null
        }
        updateSubmitButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection precedes super.onCreate so viewModelFactory is set before the view model can
        // be created.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mode = intent.getIntExtra("KEY_MODE", MODE_ADD)
        shipperAgents = intent.getParcelableArrayListExtra<UserResponse>("KEY_SHIPPER_AGENTS")!!
        carrierAgents = intent.getParcelableArrayListExtra<UserResponse>("KEY_CARRIER_AGENTS")!!

        // On a fresh start the passed user is marked trusted from KEY_TRUSTED and invited
        // otherwise, and a trusted user is also the trustee candidate. The same object (or null)
        // becomes both invitee and selectedParticipant.
        if (savedInstanceState == null) {
            viewModel.run {
                intent.getParcelableExtra<UserResponse>("KEY_USER")?.also { user ->
                    with(user) {
                        isTrusted = intent.getBooleanExtra("KEY_TRUSTED", false)
                        isInvited = !isTrusted
                        trusteeCandidate = if (isTrusted) this else null
                    }
                }.also { invitee = it }.also { selectedParticipant = it }
            }
        } else {
            with(viewModel) {
                invitee = savedInstanceState.getParcelable("KEY_ORIGINAL_USER")
                selectedParticipant = savedInstanceState.getParcelable("KEY_USER")
                trusteeCandidate = savedInstanceState.getParcelable("KEY_TRUSTEE_USER")
            }
        }

        // Created before refreshAgentList attaches it and before updateSubmitButton reads its
        // selection.
        agentsAdapter = AgentsAdapter(this)

        updateTitle()
        refreshAgentList()
        setupListeners()
        updateSubmitButton()
        observeProgress()
        observeErrors()
        observeSelectedUser()
        observeRefresh()
        observeSuccess()
        observeMessages()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's Up arrow acts like Back, except while the activity is finishing.
        if (!isFinishing) when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.run {
            // These keys match the ones onCreate reads on recreation; KEY_USER here holds the
            // current participant, not the user from the intent.
            outState.putParcelable("KEY_ORIGINAL_USER", invitee)
            outState.putParcelable("KEY_USER", selectedParticipant)
            outState.putParcelable("KEY_TRUSTEE_USER", trusteeCandidate)
        }
    }

    companion object {
        private const val MODE_ADD = 0
        private const val MODE_EDIT = 1

        internal fun createIntent(
                context: Context,
                billOfLadingId: String,
                roleId: String,
                notTrustedShipperAgents: ArrayList<UserResponse>,
                notTrustedCarrierAgents: ArrayList<UserResponse>,
                userResponse: UserResponse? = null,
                trusted: Boolean = false
        ): Intent = Intent(context, BillOfLadingInviteParticipantActivity::class.java).apply {
            // Passing a user opens the screen in edit mode, and passing none opens it in add mode.
            putExtra("KEY_MODE", if (userResponse == null) MODE_ADD else MODE_EDIT)
            putExtra("KEY_BL_ID", billOfLadingId)
            putExtra("KEY_ROLE", roleId)
            putExtra("KEY_SHIPPER_AGENTS", notTrustedShipperAgents)
            putExtra("KEY_CARRIER_AGENTS", notTrustedCarrierAgents)
            putExtra("KEY_TRUSTED", trusted)
            putExtra("KEY_USER", userResponse)
        }
    }
}
