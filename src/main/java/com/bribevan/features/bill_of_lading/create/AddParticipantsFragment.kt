/*
 * Lets the user name a shipper, receiver and agent by email, asks the view model to look each one
 * up, and shows each result in the same field it was typed into. Each role has a matching set of
 * methods: an editor action starts the lookup, one observer follows its progress flag and another
 * receives the found user. Those observers write the user into the shared participants object and
 * redraw the row through bindParticipant and updateParticipantRow. The create button checks the
 * shipper, fills any role not yet looked up from its raw text, then hands control to the host
 * activity through OrderActions.
 */
package com.bribevan.features.bill_of_lading.create

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.OrderActions
import app.util.FormValidator
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient as ErrorHandler
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.features.bill_of_lading.create.model.Participants
import com.bribevan.features.bill_of_lading.create.viewmodel.AddParticipantsViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class AddParticipantsFragment : BaseFragment(R.layout.fragment_add_participants) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created lazily on first access, so viewModelFactory must already be injected by then;
     * onAttach does this before any view callback runs.
     */
    private val viewModel by viewModels<AddParticipantsViewModel> { viewModelFactory }

    /**
     * Holds the current shipper, receiver and agent and is read and written by every handler here.
     * It must be assigned before onViewCreated, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var participants: Participants

    /**
     * The host activity, set in onAttach and cleared in onDetach; the safe call in onCreateClick
     * does nothing while it is null.
     */
    private var listener: OrderActions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug("$this")
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the factory is ready before anything in the base
        // class or a view callback can touch viewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        val parent = context
        // A host that does not implement OrderActions fails at attach time rather than silently
        // ignoring the create button later.
        listener = if (parent is OrderActions) {
            parent
        } else {
            throw RuntimeException("$context must implement ICreateBillOfLading")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug("$this")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The three rows are bound from the current state first; the observers then keep them in
        // sync with later lookups, progress changes and errors.
        renderAllParticipants()
        setClickListeners()
        observeShipperResponse()
        observeReceiverResponse()
        observeAgentResponse()
        observeShipperLoading()
        observeReceiverLoading()
        observeAgentLoading()
        observeErrors()
    }

    private fun observeShipperLoading() {
        viewModel.shipperProgress.observe(viewLifecycleOwner, ::onShipperLoadingChanged)
    }

    /**
     * Uses the participant already stored, so a progress change only toggles the row state and
     * leaves the field text alone.
     */
    private fun onShipperLoadingChanged(isLoading: Boolean?) {
        updateParticipantRow(
            participants.shipper,
            isLoading,
            requireView().findViewById(R.id.vShipper),
            requireView().findViewById(R.id.vRemoveShipper),
            requireView().findViewById(R.id.vShipperProgressBar)
        )
    }

    private fun observeShipperResponse() {
        viewModel.shipperLiveData.observe(viewLifecycleOwner, ::onShipperResponse)
    }

    /**
     * A non-null response is a finished shipper lookup. It is stored, shown as name and company,
     * and the row is locked with the clear icon unless a request is still running. The receiver
     * and agent handlers below work the same way for their own rows.
     */
    private fun onShipperResponse(response: UserResponse?) {
        if (response != null) {
            participants.shipper = response

            bindParticipant(
                requireView().findViewById(R.id.vShipper),
                response
            )

            // The current progress value is passed so a response that arrives while another
            // request is still marked as loading keeps the spinner showing.
            updateParticipantRow(
                response,
                viewModel.shipperProgress.value,
                requireView().findViewById(R.id.vShipper),
                requireView().findViewById(R.id.vRemoveShipper),
                requireView().findViewById(R.id.vShipperProgressBar)
            )

            // Resetting to null makes the result single-use: a recreated view re-observing the
            // LiveData will not reapply an old user over a later clear. The null this emits is
            // ignored by the check above.
            viewModel.shipperLiveData.value = null
        }
    }

    private fun observeAgentLoading() {
        viewModel.agentProgress.observe(viewLifecycleOwner, ::onAgentLoadingChanged)
    }

    private fun onAgentLoadingChanged(isLoading: Boolean?) {
        updateParticipantRow(
            participants.agent,
            isLoading,
            requireView().findViewById(R.id.vAgent),
            requireView().findViewById(R.id.vRemoveAgent),
            requireView().findViewById(R.id.vAgentProgressBar)
        )
    }

    private fun observeAgentResponse() {
        viewModel.agentLiveData.observe(viewLifecycleOwner, ::onAgentResponse)
    }

    /**
     * Same flow as onShipperResponse, but it fills participants.agent and the agent row.
     */
    private fun onAgentResponse(response: UserResponse?) {
        if (response != null) {
            participants.agent = response

            bindParticipant(
                requireView().findViewById(R.id.vAgent),
                response
            )

            updateParticipantRow(
                response,
                viewModel.agentProgress.value,
                requireView().findViewById(R.id.vAgent),
                requireView().findViewById(R.id.vRemoveAgent),
                requireView().findViewById(R.id.vAgentProgressBar)
            )

            viewModel.agentLiveData.value = null
        }
    }

    private fun observeReceiverLoading() {
        viewModel.receiverProgress.observe(viewLifecycleOwner, ::onReceiverLoadingChanged)
    }

    private fun onReceiverLoadingChanged(isLoading: Boolean?) {
        updateParticipantRow(
            participants.receiver,
            isLoading,
            requireView().findViewById(R.id.vReceiver),
            requireView().findViewById(R.id.vRemoveReceiver),
            requireView().findViewById(R.id.vReceiverProgressBar)
        )
    }

    private fun observeReceiverResponse() {
        viewModel.receiverLiveData.observe(viewLifecycleOwner, ::onReceiverResponse)
    }

    /**
     * Same flow as onShipperResponse, but it fills participants.receiver and the receiver row.
     */
    private fun onReceiverResponse(response: UserResponse?) {
        if (response != null) {
            participants.receiver = response

            bindParticipant(
                requireView().findViewById(R.id.vReceiver),
                response
            )

            updateParticipantRow(
                response,
                viewModel.receiverProgress.value,
                requireView().findViewById(R.id.vReceiver),
                requireView().findViewById(R.id.vRemoveReceiver),
                requireView().findViewById(R.id.vReceiverProgressBar)
            )

            viewModel.receiverLiveData.value = null
        }
    }

    private fun observeErrors() {
        viewModel.errors.observe(viewLifecycleOwner) {
            // Each error arrives paired with the request that failed, so the snackbar action can
            // replay that exact request through retryRequest.
            it?.let { (error, retry) ->

                if (ErrorHandler.handleApiError(requireActivity(), error)) {

                    ViewUtils.showErrorSnackbarWithAction(
                        requireView().findViewById(R.id.vButtonCreate),
                        error,
                        {
                            viewModel.retryRequest(retry)
                        }
                    )
                }
            }
        }
    }

    /**
     * Puts a row in one of three states, checked in this order. While loading, the field is
     * disabled and only the spinner shows. With a looked-up user (non-empty id), the field is
     * disabled and the clear icon shows. Otherwise the field is editable and both are hidden.
     * Example: isProgress null with participant id "" gives the editable state.
     */
    private fun updateParticipantRow(
        participant: UserResponse?,
        isProgress: Boolean?,
        editText: EditText,
        clearIcon: ImageView,
        progressBar: ProgressBar
    ) {
        if (isProgress == true) {
            editText.isEnabled = false
            clearIcon.hide()
            progressBar.show()
        } else if (!TextUtils.isEmpty(participant?.id)) {
            editText.isEnabled = false
            clearIcon.show()
            progressBar.hide()
        } else {
            editText.isEnabled = true
            clearIcon.hide()
            progressBar.hide()
        }
    }

    private fun setClickListeners() {
        // Each field's IME "done" action starts a lookup, and each clear icon undoes one, for the
        // shipper, receiver and agent rows.
        requireView().findViewById<Button>(R.id.vButtonCreate).setOnClickListener(::onCreateClick)

        requireView().findViewById<ImageView>(R.id.vRemoveShipper)
            .setOnClickListener(::onClearShipperClick)
        requireView().findViewById<ImageView>(R.id.vRemoveReceiver)
            .setOnClickListener(::onClearReceiverClick)
        requireView().findViewById<ImageView>(R.id.vRemoveAgent)
            .setOnClickListener(::onClearAgentClick)

        requireView().findViewById<EditText>(R.id.vShipper)
            .setOnEditorActionListener { v, actionId, event ->
                onShipperEditorAction(v, actionId, event)
            }

        requireView().findViewById<EditText>(R.id.vReceiver)
            .setOnEditorActionListener { v, actionId, event ->
                onReceiverEditorAction(v, actionId, event)
            }

        requireView().findViewById<EditText>(R.id.vAgent)
            .setOnEditorActionListener { v, actionId, event ->
                onAgentEditorAction(v, actionId, event)
            }
    }

    private fun onCreateClick(view: View) {
        // The shipper is the only required role; receiver and agent are optional and are filled
        // only if their fields hold text.
        if (validateShipper()) {
            ensureParticipants()
            listener?.onSecondaryAction()
        }
    }

    private fun onClearShipperClick(view: View) {
        // Dropping the stored user resets the field to an empty email input. The row then becomes
        // editable again, unless a request is still in progress.
        this.participants.shipper = null

        bindParticipant(
            requireView().findViewById(R.id.vShipper),
            participants.shipper
        )

        updateParticipantRow(
            participants.shipper,
            viewModel.shipperProgress.value,
            requireView().findViewById(R.id.vShipper),
            requireView().findViewById(R.id.vRemoveShipper),
            requireView().findViewById(R.id.vShipperProgressBar)
        )
    }

    private fun onClearReceiverClick(view: View) {
        participants.receiver = null

        bindParticipant(
            requireView().findViewById(R.id.vReceiver),
            participants.receiver
        )

        updateParticipantRow(
            participants.receiver,
            viewModel.receiverProgress.value,
            requireView().findViewById(R.id.vReceiver),
            requireView().findViewById(R.id.vRemoveReceiver),
            requireView().findViewById(R.id.vReceiverProgressBar)
        )
    }

    private fun onClearAgentClick(view: View) {
        participants.agent = null

        bindParticipant(
            requireView().findViewById(R.id.vAgent),
            participants.agent
        )

        updateParticipantRow(
            participants.agent,
            viewModel.agentProgress.value,
            requireView().findViewById(R.id.vAgent),
            requireView().findViewById(R.id.vRemoveAgent),
            requireView().findViewById(R.id.vAgentProgressBar)
        )
    }

    private fun onShipperEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the "done" action triggers a lookup; other editor actions fall through untouched.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val email = ViewUtils.textViewTrimmed(view)

            if (FormValidator.isValidEmail(email)) {
                viewModel.fetchShipperByEmail(email)
            } else {
                // An invalid address sets the field's inline error and no request is sent.
                view.error = getString(R.string.email_is_not_valid)
            }
        }

        // Returning false leaves the event unconsumed, so the system's default handling of the
        // action still runs.
        return false
    }

    private fun onReceiverEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val email = ViewUtils.textViewTrimmed(view)

            if (FormValidator.isValidEmail(email)) {
                viewModel.fetchReceiverByEmail(email)
            } else {
                view.error = getString(R.string.email_is_not_valid)
            }
        }

        return false
    }

    private fun onAgentEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val email = ViewUtils.textViewTrimmed(view)

            if (FormValidator.isValidEmail(email)) {
                viewModel.fetchAgentByEmail(email)
            } else {
                view.error = getString(R.string.email_is_not_valid)
            }
        }

        return false
    }

    private fun ensureParticipants() {
        // validateShipper has already passed, so when no shipper was looked up, this field holds a
        // valid email and is wrapped as-is in a UserResponse with no id.
        if (participants.shipper == null) {
            participants.shipper = UserResponse(
                ViewUtils.editTextTrimmed(
                    requireView().findViewById(R.id.vShipper)
                )
            )
        }

        if (participants.receiver == null) {
            val textView = requireView().findViewById<EditText>(R.id.vReceiver)
            // Empty optional fields leave receiver or agent null instead of creating an empty
            // entry.
            if (!TextUtils.isEmpty(textView.text)) {
                participants.receiver = UserResponse(ViewUtils.editTextTrimmed(textView))
            }
        }

        if (participants.agent == null) {
            val textView = requireView().findViewById<EditText>(R.id.vAgent)
            if (!TextUtils.isEmpty(textView.text)) {
                participants.agent = UserResponse(ViewUtils.editTextTrimmed(textView))
            }
        }
    }

    /**
     * Chooses the field's look from the participant. Null clears the text and sets an email
     * keyboard. A looked-up user (non-empty id) shows a coloured name-or-email, plus a company
     * line when one exists. Any other participant shows its email text as typed.
     */
    private fun bindParticipant(editText: EditText, participant: UserResponse?) {
        if (participant == null) {
            editText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            editText.setText(null)
        } else if (!TextUtils.isEmpty(participant.id)) {
            val primaryColor = ContextCompat.getColor(requireContext(), R.color.primaryColor)

            val nameOrEmail = SpannableStringBuilder(participant.getFullNameOrEmail())
            nameOrEmail.setSpan(
                ForegroundColorSpan(primaryColor),
                0,
                nameOrEmail.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            participant.company?.let {
                nameOrEmail.append("\n")

                // The company span starts after the newline. Example: a 5-character name is
                // coloured over 0..5, "\n" sits at index 5, and a 5-character company name is
                // coloured over 6..11.
                val start = nameOrEmail.length

                nameOrEmail.append(it.name)

                val secondaryColor = ContextCompat.getColor(requireContext(), R.color.main_deck_cargo)

                nameOrEmail.setSpan(
                    ForegroundColorSpan(secondaryColor),
                    start,
                    nameOrEmail.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Switching to multi-line lets the name and company sit on two lines; the email
            // variation would keep the text on one line.
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

            editText.setText(nameOrEmail)
        } else {
            editText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // Restores the email keyboard so the typed address can still be edited and submitted
            // again.
            editText.setText(participant.email)
        }
    }

    /**
     * Rebuilds all three rows from the stored participants and the view model's current progress
     * values, so a recreated view matches state that outlived the old one.
     */
    private fun renderAllParticipants() {
        bindParticipant(
            requireView().findViewById(R.id.vShipper),
            participants.shipper
        )

        bindParticipant(
            requireView().findViewById(R.id.vReceiver),
            participants.receiver
        )

        bindParticipant(
            requireView().findViewById(R.id.vAgent),
            participants.agent
        )

        onShipperLoadingChanged(viewModel.shipperProgress.value)
        onReceiverLoadingChanged(viewModel.receiverProgress.value)
        onAgentLoadingChanged(viewModel.agentProgress.value)
    }

    private fun validateShipper(): Boolean {
        // Receiver and agent errors are cleared on each attempt because those fields are optional
        // and do not block creation.
        requireView().findViewById<EditText>(R.id.vReceiver).error = null
        requireView().findViewById<EditText>(R.id.vAgent).error = null

        // A looked-up shipper passes without checking the field text; only a missing one requires
        // a valid email in the field.
        if (participants.shipper == null) {
            val shipperTextView = requireView().findViewById<EditText>(R.id.vShipper)
            if (!FormValidator.isValidEmail(
                    ViewUtils.editTextTrimmed(shipperTextView)
                )
            ) {
                shipperTextView.error = getString(R.string.email_is_not_valid)
                // Focus moves to the shipper field so the user sees the error next to it.
                shipperTextView.requestFocus()
                return false
            }
        }

        return true
    }

    companion object {
        private const val KEY_DATA = "KEY_DATA"

        /**
         * Stores the participants in the fragment arguments under KEY_DATA. bundleOf accepts only
         * types a Bundle can hold, such as Parcelable or Serializable, and throws
         * IllegalArgumentException for others.
         */
        fun newInstance(participants: Participants): AddParticipantsFragment {
            return AddParticipantsFragment().apply {
                arguments = bundleOf(KEY_DATA to participants)
            }
        }
    }

}
