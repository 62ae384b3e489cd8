/*
 * Lets the user create one bank account, or edit or delete one, through a form whose mode depends
 * on whether existingAccount is null. Each text field has a validator that runs when the field
 * loses focus or the keyboard's next or done action fires, and validateForm checks every field
 * before a save. Saves, updates and deletes go to the view model, and its LiveData results show a
 * toast and finish with a result intent holding an action code and the account. collectForm
 * rebuilds formAccount from the views; the unsaved-change check, the save path, the result
 * handlers and saved state all read it.
 */
package com.bribevan.features.settings.accounts

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.collection.ArrayMap
import com.bribevan.R.id as ViewIds
import app.base.QuestionForCloseDialog
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.contracts.Refreshable
import app.contracts.Validatable
import app.util.FormValidator
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse
import com.bribevan.data.network.models.responses.authorization.MessageWithIdResponse
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Refreshable drives the progress overlay, Validatable supplies the unsaved-change test, and
 * QuestionForCloseDialog calls back into leavePage when the user agrees to discard changes.
 */
class BankAccountActivity : ServiceBoundActivity(R.layout.activity_bank_account), Refreshable,
    Validatable,
    View.OnFocusChangeListener, QuestionForCloseDialog.Interactions {

    /**
     * Maps each form field view to its validator. validateField looks the view up here, so a view
     * that was never registered does nothing.
     */
    private val fieldActions: ArrayMap<TextView, Runnable> = ArrayMap()

    /**
     * While true, onFocusChange returns at once, so no per-field validation runs.
     */
    private var ignoreFocusChange: Boolean = false

    /**
     * Null means new-account mode: new title, hidden delete button, addAccount on save, and
     * isValid tests for any content rather than for differences.
     */
    private var existingAccount: BankAccountResponse? = null
    /**
     * Rebuilt from the views by collectForm on every call, so it holds the form as of the last
     * isValid or save. It may still be null when onSaveInstanceState runs.
     */
    private var formAccount: BankAccountResponse? = null
    /**
     * Null until onCreateOptionsMenu runs.
     */
    private var doneMenuItem: MenuItem? = null

    @Inject
    lateinit var viewModelFactory: BankAccountViewModel.BankAccountViewModelFactory

    /**
     * Created lazily on first read, which happens in observeProgress after injection has set
     * viewModelFactory.
     */
    private val viewModel: BankAccountViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())

        // Injection runs before super.onCreate and before anything reads viewModel, because the
        // factory must exist when the delegate first resolves.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(com.bribevan.R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Title and delete button visibility are set from existingAccount as it stands when
        // onCreate runs.
        if (existingAccount == null) {
            setTitle(R.string.title_account_new)
            findViewById<TextView>(ViewIds.vDeleteAccount).visibility = View.GONE
        } else {
            setTitle(R.string.title_account_edit)
        }

        // The form is filled from existingAccount only on a first start. After a restore,
        // formAccount is read back and fillForm is not called.
        if (savedInstanceState == null) {
            existingAccount?.let { fillForm(it) }

        } else {
            formAccount = savedInstanceState.getParcelable(KEY_ACCOUNT)
        }

        // Validators and all five observers are registered again on every creation, including
        // after a configuration change.
        setupValidators()
        observeProgress()
        observeErrors()
        observeSaveResult()
        observeUpdateResult()
        observeDeleteResult()

        findViewById<TextView>(ViewIds.vDeleteAccount).setOnClickListener { view: View ->
            showDeleteConfirmation(
                this,
                view
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_bank_account, menu)
        doneMenuItem = menu.findItem(R.id.done)

        return true
    }

    /**
     * Hides the progress group and enables the done item again.
     */
    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).visibility = View.GONE
        setDoneEnabled(true)
    }

    /**
     * Shows the progress group and disables done, so a second save cannot be sent while one is in
     * flight.
     */
    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).visibility = View.VISIBLE
        setDoneEnabled(false)
    }

    // True when the form holds changes that would be lost on leaving
    override fun isValid(): Boolean {
        // As a side effect this replaces formAccount with a fresh snapshot of the views.
        collectForm()
        return if (existingAccount == null) {
            !isAccountEmpty()
        } else {
            // For an edit, the form counts as changed when the snapshot is unequal by equals to
            // the loaded account. collectForm copies the id across first, so the id does not cause
            // the difference.
            formAccount != existingAccount
        }
    }

    override fun leavePage() {
        finish()
    }

    override fun onBackPressed() {
        // With changes pending, the close dialog asks first, and leavePage finishes if the user
        // agrees. Otherwise the normal back handling runs.
        if (isValid()) {
            QuestionForCloseDialog.newInstance()
                .show(supportFragmentManager, "QuestionForCloseDialog")
        } else {
            super.onBackPressed()
        }
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (ignoreFocusChange) {
            return
        }
        // A field is validated only when it loses focus, and not while the activity is finishing.
        if (hasFocus || isFinishing) {
            return
        }

        if (view is TextInputEditText) {
            validateField(view)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Once finishing, menu clicks fall through to the default handling.
        if (isFinishing) {
            return super.onOptionsItemSelected(item)
        }

        when (item.itemId) {
            // The up arrow goes through onBackPressed, so it gets the same unsaved-changes prompt.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.done -> {
                // Saves only when every required field passes.
                if (validateForm()) {
                    saveAccount()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the last snapshot under the same key that newIntent and finishWithResult use.
        outState.putParcelable(KEY_ACCOUNT, formAccount)
    }

    /**
     * Pairs each field with its validator; all eight use FormValidator.validateRequiredLayout with
     * the field's layout.
     */
    private fun setupValidators() {
        fieldActions.put(
            findViewById<TextInputEditText>(ViewIds.vAccountName),
            Runnable { validateAccountName(this) })
        fieldActions.put(
            findViewById<TextInputEditText>(ViewIds.vSwiftCode),
            Runnable { validateSwiftCode(this) })
        fieldActions.put(
            findViewById<TextInputEditText>(ViewIds.vBankName),
            Runnable { validateBankName(this) })
        fieldActions.put(
            findViewById<TextInputEditText>(ViewIds.vBankAddress),
            Runnable { validateBankAddress(this) })
        fieldActions.put(
            findViewById<TextInputEditText>(ViewIds.vIbanNumber),
            Runnable { validateIbanNumber(this) })
        fieldActions.put(
            findViewById<TextInputEditText>(ViewIds.vBeneficiaryName),
            Runnable { validateBeneficiaryName(this) })
        fieldActions.put(
            findViewById<TextInputEditText>(ViewIds.vBeneficiaryAddress),
            Runnable { validateBeneficiaryAddress(this) })
        fieldActions.put(
            findViewById<TextInputEditText>(
                ViewIds.vAccountNumber
            ), Runnable { validateAccountNumber(this) })

        // Each registered field gets this activity as its focus listener and an editor-action
        // listener that runs the same validator.
        for (field in fieldActions.keys) {
            field.onFocusChangeListener = this
            field.setOnEditorActionListener(TextView.OnEditorActionListener { view, actionId, event ->
                onEditorActionDone(
                    this,
                    view,
                    actionId,
                    event
                )
            })
        }
    }

    private fun collectForm() {

        // A new object each time, so earlier snapshots are never modified.
        formAccount = BankAccountResponse()

        with(formAccount!!) {
            isDefaultAccount = findViewById<SwitchCompat>(ViewIds.vDefaultAccount).isChecked

            name = ViewUtils.editTextTrimmed(findViewById(ViewIds.vAccountName))
            swiftCode = ViewUtils.editTextTrimmed(findViewById(ViewIds.vSwiftCode))
            bankName = ViewUtils.editTextTrimmed(findViewById(ViewIds.vBankName))
            bankAddress = ViewUtils.editTextTrimmed(findViewById(ViewIds.vBankAddress))
            ibanNumber = ViewUtils.editTextTrimmed(findViewById(ViewIds.vIbanNumber))
            beneficiaryName = ViewUtils.editTextTrimmed(findViewById(ViewIds.vBeneficiaryName))
            beneficiaryAddress = ViewUtils.editTextTrimmed(findViewById(ViewIds.vBeneficiaryAddress))
            accountNo = ViewUtils.editTextTrimmed(findViewById(ViewIds.vAccountNumber))
        }

        // The edited record keeps its server id, so updateAccount receives it.
        if (existingAccount != null) {
            formAccount!!.id = existingAccount!!.id
        }
    }

    private fun showDeleteConfirmation(
        activity: BankAccountActivity,
        view: View
    ) {
        // Cancel only dismisses the dialog; the positive button starts the delete.
        AlertDialog.Builder(activity)
            .setMessage("Delete account?")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { di, i1 -> deleteAccount(activity, di, i1) }
            .show()
    }

    private fun deleteAccount(
        activity: BankAccountActivity,
        di: DialogInterface,
        i1: Int
    ) {
        // Requires existingAccount to be non-null. The delete button is hidden when it was null in
        // onCreate.
        activity.viewModel.deleteAccount(activity.existingAccount!!)
    }

    private fun validateField(view: TextView) {
        // The view must be one of the keys added in setupValidators.
        fieldActions[view]?.run()
    }

    /**
     * The default switch counts as content, so a new form with only that switched on is not empty
     * and leaving it prompts. formAccount must already be collected.
     */
    private fun isAccountEmpty(): Boolean {
        with(formAccount!!) {
            if (isDefaultAccount) return false
            if (!TextUtils.isEmpty(name)) return false
            if (!TextUtils.isEmpty(swiftCode)) return false
            if (!TextUtils.isEmpty(bankName)) return false
            if (!TextUtils.isEmpty(bankAddress)) return false
            if (!TextUtils.isEmpty(ibanNumber)) return false
            if (!TextUtils.isEmpty(beneficiaryName)) return false
            if (!TextUtils.isEmpty(beneficiaryAddress)) return false
            if (!TextUtils.isEmpty(accountNo)) return false

            return true
        }
    }

    /**
     * Writes every account field into its view, the reverse of collectForm.
     */
    private fun fillForm(account: BankAccountResponse) {
        with(account) {
            findViewById<SwitchCompat>(ViewIds.vDefaultAccount).isChecked = isDefaultAccount
            findViewById<TextInputEditText>(ViewIds.vAccountName).setText(name)
            findViewById<TextInputEditText>(ViewIds.vSwiftCode).setText(swiftCode)
            findViewById<TextInputEditText>(ViewIds.vBankName).setText(bankName)
            findViewById<TextInputEditText>(ViewIds.vBankAddress).setText(bankAddress)
            findViewById<TextInputEditText>(ViewIds.vIbanNumber).setText(ibanNumber)
            findViewById<TextInputEditText>(ViewIds.vBeneficiaryName).setText(beneficiaryName)
            findViewById<TextInputEditText>(ViewIds.vBeneficiaryAddress).setText(beneficiaryAddress)
            findViewById<TextInputEditText>(ViewIds.vAccountNumber).setText(accountNo)
        }
    }

    private fun setDoneEnabled(enabled: Boolean) {
        // Before the menu exists the safe call skips the update, so an early reset or onRefreshed
        // leaves the item unchanged.
        doneMenuItem?.isEnabled = enabled
    }

    private fun observeProgress() {
        // The emitted value is forced to non-null before being passed on.
        viewModel.showProgress.observe(this) { b: Boolean?
            ->
            handleProgress(this, b!!)
        }
    }

    private fun observeErrors() {
        // Null errors are ignored inside handleError.
        viewModel.errorMessage.observe(this) { e: Throwable? ->
            handleError(
                this,
                e
            )
        }
    }

    private fun observeSaveResult() {
        // Results for add, update and delete each finish the activity on a non-null response.
        viewModel.addResult.observe(this) { response: MessageWithIdResponse? ->
            handleSaveResponse(
                this,
                response
            )
        }
    }

    private fun observeUpdateResult() {
        viewModel.updateResult.observe(this) { response: MessageResponse? ->
            handleUpdateResponse(
                this,
                response
            )
        }
    }

    private fun observeDeleteResult() {
        viewModel.deleteResult.observe(this) { response: MessageResponse? ->
            handleDeleteResponse(
                this,
                response
            )
        }
    }

    /**
     * The validators differ only in the layout and field ids they pass.
     */
    private fun validateAccountName(activity: BankAccountActivity) {
        FormValidator.validateRequiredLayout(
            activity.findViewById(ViewIds.vAccountNameLayout),
            activity.findViewById(ViewIds.vAccountName), false
        )
    }

    private fun validateSwiftCode(activity: BankAccountActivity) {
        FormValidator.validateRequiredLayout(
            activity.findViewById(ViewIds.vSwiftCodeLayout),
            activity.findViewById(ViewIds.vSwiftCode), false
        )
    }

    private fun validateBankName(activity: BankAccountActivity) {
        FormValidator.validateRequiredLayout(
            activity.findViewById(ViewIds.vBankNameLayout),
            activity.findViewById(ViewIds.vBankName), false
        )
    }

    private fun validateBankAddress(activity: BankAccountActivity) {
        FormValidator.validateRequiredLayout(
            activity.findViewById(ViewIds.vBankAddressLayout),
            activity.findViewById(ViewIds.vBankAddress), false
        )
    }

    private fun validateIbanNumber(activity: BankAccountActivity) {
        FormValidator.validateRequiredLayout(
            activity.findViewById(ViewIds.vIbanNumberLayout),
            activity.findViewById(ViewIds.vIbanNumber), false
        )
    }

    private fun validateBeneficiaryName(activity: BankAccountActivity) {
        FormValidator.validateRequiredLayout(
            activity.findViewById(ViewIds.vBeneficiaryNameLayout),
            activity.findViewById(ViewIds.vBeneficiaryName), false
        )
    }

    private fun validateBeneficiaryAddress(activity: BankAccountActivity) {
        FormValidator.validateRequiredLayout(
            activity.findViewById(ViewIds.vBeneficiaryAddressLayout),
            activity.findViewById(ViewIds.vBeneficiaryAddress), false
        )
    }

    private fun validateAccountNumber(activity: BankAccountActivity) {
        FormValidator.validateRequiredLayout(
            activity.findViewById(ViewIds.vAccountNumberLayout),
            activity.findViewById(ViewIds.vAccountNumber), false
        )
    }

    /**
     * Returns false so the keyboard action is not consumed, and focus still moves or the keyboard
     * still closes after validation.
     */
    private fun onEditorActionDone(
        activity: BankAccountActivity,
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            activity.validateField(view)
        }

        return false
    }

    private fun validateForm(): Boolean {
        var isFormValid = true

        // Focus changes caused by the checks below must not re-run field validation
        ignoreFocusChange = true

        // The check sits left of && so it runs even after an earlier field failed. For example, if
        // the name is blank, isFormValid becomes false, yet the swift code and later checks are
        // still evaluated.
        isFormValid = !FormValidator.hasRequiredError(
            findViewById(ViewIds.vAccountNameLayout),
            findViewById(ViewIds.vAccountName)
        ) && isFormValid
        isFormValid = !FormValidator.hasRequiredError(
            findViewById(ViewIds.vSwiftCodeLayout),
            findViewById(ViewIds.vSwiftCode)
        ) && isFormValid
        isFormValid = !FormValidator.hasRequiredError(
            findViewById(ViewIds.vBankNameLayout),
            findViewById(ViewIds.vBankName)
        ) && isFormValid
        isFormValid = !FormValidator.hasRequiredError(
            findViewById(ViewIds.vBankAddressLayout),
            findViewById(ViewIds.vBankAddress)
        ) && isFormValid
        isFormValid = !FormValidator.hasRequiredError(
            findViewById(ViewIds.vIbanNumberLayout),
            findViewById(ViewIds.vIbanNumber)
        ) && isFormValid
        isFormValid = !FormValidator.hasRequiredError(
            findViewById(ViewIds.vBeneficiaryNameLayout),
            findViewById(ViewIds.vBeneficiaryName)
        ) && isFormValid
        isFormValid = !FormValidator.hasRequiredError(
            findViewById(ViewIds.vBeneficiaryAddressLayout),
            findViewById(ViewIds.vBeneficiaryAddress)
        ) && isFormValid
        isFormValid = !FormValidator.hasRequiredError(
            findViewById(ViewIds.vAccountNumberLayout),
            findViewById(ViewIds.vAccountNumber)
        ) && isFormValid

        // Restored before returning, so focus-driven validation works again.
        ignoreFocusChange = false

        return isFormValid
    }

    /**
     * Snapshots the form first, because the add result handler later writes the new id into this
     * same formAccount.
     */
    private fun saveAccount() {
        collectForm()
        if (existingAccount == null) {
            viewModel.addAccount(formAccount!!)
        } else {
            viewModel.updateAccount(formAccount!!)
        }
    }

    /**
     * Returns RESULT_OK with the action code and the account under KEY_ACCOUNT, then closes.
     */
    private fun finishWithResult(action: Int, formAccount: BankAccountResponse?) {
        val intent = Intent()
        intent.putExtra(KEY_RESULT_ACTION, action)
        intent.putExtra(KEY_ACCOUNT, formAccount)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Changes which mode the checks in isValid, saveAccount and deleteAccount use.
     */
    fun setExistingAccount(existingAccount: BankAccountResponse?) {
        this.existingAccount = existingAccount
    }

    fun getExistingAccount(): BankAccountResponse? {
        return existingAccount
    }

    companion object {
        /**
         * KEY_ACCOUNT is shared by the launch intent, saved instance state and the result intent.
         */
        private const val KEY_ACCOUNT = "KEY_ACCOUNT"
        private const val KEY_RESULT_ACTION = "KEY_RESULT_ACTION"

        /**
         * Action codes placed in the result intent under KEY_RESULT_ACTION.
         */
        private const val RESULT_ACCOUNT_ADDED = 0
        private const val RESULT_ACCOUNT_EDITED = 1
        private const val RESULT_ACCOUNT_DELETED = 2

        /**
         * A null account is still put as an extra under KEY_ACCOUNT.
         */
        fun newIntent(context: Context, account: BankAccountResponse? = null): Intent {
            val intent = Intent(context, BankAccountActivity::class.java)
            intent.putExtra(KEY_ACCOUNT, account)

            return intent
        }

        private fun handleProgress(
            activity: BankAccountActivity,
            progress: Boolean
        ) {
            ViewUtils.setProgressVisible(activity, progress)
        }

        private fun handleError(
            activity: BankAccountActivity,
            e: Throwable?
        ) {
            // A snackbar is shown only for a non-null error for which ApiClient.handleApiError
            // returns true.
            if (e != null && ApiClient.handleApiError(activity, e)) {
                ViewUtils.showErrorSnackbar(
                    activity.findViewById(
                        ViewIds.vProgressGroup
                    ), e
                )
            }
        }

        private fun handleSaveResponse(
            activity: BankAccountActivity,
            response: MessageWithIdResponse?
        ) {
            if (response != null) {
                Toast.makeText(activity.baseContext, response.message, Toast.LENGTH_SHORT).show()

                // Gives the new snapshot the id assigned in the response before returning it to
                // the caller.
                activity.formAccount!!.id = response.id

                activity.finishWithResult(RESULT_ACCOUNT_ADDED, activity.formAccount)
            }
        }

        private fun handleUpdateResponse(
            activity: BankAccountActivity,
            response: MessageResponse?
        ) {
            if (response != null) {
                Toast.makeText(activity.baseContext, response.message, Toast.LENGTH_SHORT).show()

                // Returns the edited snapshot rather than the original account.
                activity.finishWithResult(RESULT_ACCOUNT_EDITED, activity.formAccount)
            }
        }

        private fun handleDeleteResponse(
            activity: BankAccountActivity,
            response: MessageResponse?
        ) {
            if (response != null) {
                Toast.makeText(activity.baseContext, response.message, Toast.LENGTH_SHORT).show()

                // Returns the account as loaded, since the form contents no longer matter once it
                // is deleted.
                activity.finishWithResult(RESULT_ACCOUNT_DELETED, activity.existingAccount)
            }
        }
    }
}
