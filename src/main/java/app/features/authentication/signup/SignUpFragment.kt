/*
 * Drives the sign-up form and sends its content to SignUpViewModel as an AuthorizationRequest.
 * Injection in onAttach comes first, because onCreate already fills the injected adapters from an
 * AccountDraft, either restored from saved state or new. onViewCreated then wires the lists, the
 * click targets and the LiveData observers. Each picker is started with its own request code from
 * 1 to 7, and onActivityResult writes the picked value into both the draft and its field. Before
 * saving, onSaveInstanceState copies the adapters' rows back into the draft. The view model's
 * progress flag reaches reset and onRefreshed through ViewUtils.setProgressVisible.
 */
package app.features.authentication.signup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.MainPagesFragment
import app.common.AppLogger
import app.contracts.Refreshable
import app.ui.contacts.EmailListAdapter
import app.ui.contacts.PhoneListAdapter
import app.util.FormValidator
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.requests.AuthorizationRequest
import com.bribevan.features.select_screens.from_db.SelectCountryActivity
import com.bribevan.features.select_screens.from_db.SelectOrganizationActivity
import com.bribevan.features.select_screens.from_db.SelectPhoneCodeActivity
import com.bribevan.features.select_screens.from_db.SelectSectorActivity
import com.bribevan.features.select_screens.from_network.SelectCityActivity
import com.bribevan.features.select_screens.from_network.SelectCompanyActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_sign_up.*

/**
 * Sign-up screen: the user, and either an existing company to join or a new one with its details.
 * The picked values live in an AccountDraft, which survives recreation.
 */
class SignUpFragment : MainPagesFragment(R.layout.fragment_sign_up), Refreshable, View.OnClickListener {

    // The viewModels delegate reads this factory lazily on first access, which happens in
    // onViewCreated, after onAttach has injected it.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Phone-code picks with request code 6 land in this adapter, and those with code 7 land in
    // companyPhonesAdapter.
    @Inject
    lateinit var userPhonesAdapter: PhoneListAdapter

    @Inject
    lateinit var companyPhonesAdapter: PhoneListAdapter

    @Inject
    lateinit var companyEmailsAdapter: EmailListAdapter

    // Resolved lazily, on the first use in onViewCreated.
    private val viewModel by viewModels<SignUpViewModel> { viewModelFactory }

    // Assigned in onCreate; the click listeners, onClick and onActivityResult all read it, so they
    // rely on onCreate having run.
    private lateinit var draft: AccountDraft

    // Null until onCreateOptionsMenu runs; reset and onRefreshed then skip the menu.
    private var menu: Menu? = null

    // Read by the DI module while injecting, so both exist from construction on.
    val userPhoneListener = object : PhoneListAdapter.PhoneItemListener {
        // The row position goes to the picker and comes back through getPosition, so the code
        // lands in the same row; user phones pass no country id.
        override fun onItemClick(position: Int) {
            startActivityForResult(SelectPhoneCodeActivity.createIntent(requireActivity(), position, null), 6)
        }
    }

    val companyPhoneListener = object : PhoneListAdapter.PhoneItemListener {
        override fun onItemClick(position: Int) {
            // Passes the picked country's id, or null when none is picked, for the company's phone
            // rows.
            startActivityForResult(SelectPhoneCodeActivity.createIntent(requireActivity(), position, draft.country?.id), 7)
        }
    }

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach, so the factory and adapters are set before onCreate
        // touches them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Without this the fragment's menu, with its sign-in item, is not created.
        setHasOptionsMenu(true)
        setTitleRes(R.string.sign_up)

        // The saved draft keeps the picked objects and the phone and email lists across
        // recreation.
        draft = savedInstanceState?.getParcelable(KEY_DRAFT) ?: AccountDraft()
        // The adapters get their rows from the draft, so restored rows reappear after recreation.
        userPhonesAdapter.setPhones(draft.userPhones)
        companyPhonesAdapter.setPhones(draft.companyPhones)
        companyEmailsAdapter.setItems(draft.companyEmails)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on first creation, so text the field restores after recreation is not overwritten
        // by the argument.
        if (savedInstanceState == null) {
            vEmail.setText(arguments?.getString(KEY_EMAIL))
        }

        // All three lists get the same setup: nested scrolling off, a vertical LinearLayoutManager
        // and their injected adapter.
        userPhones.isNestedScrollingEnabled = false
        userPhones.layoutManager = LinearLayoutManager(context)
        userPhones.adapter = userPhonesAdapter
        companyPhones.isNestedScrollingEnabled = false
        companyPhones.layoutManager = LinearLayoutManager(context)
        companyPhones.adapter = companyPhonesAdapter
        companyEmails.isNestedScrollingEnabled = false
        companyEmails.layoutManager = LinearLayoutManager(context)
        companyEmails.adapter = companyEmailsAdapter

        // Every one of these views goes to onClick, which tells them apart by reference.
        for (field in listOf(vCompany, vSector, vOrganization, vCountry, vCity, btnSignUp)) {
            field.setOnClickListener(this)
        }
        // A well-formed address is checked with the server once the field is left.
        vEmail.setOnFocusChangeListener { _, hasFocus ->
            val email = ViewUtils.editTextTrimmed(vEmail)
            // A check starts only when the field loses focus while the fragment is visible and the
            // text already passes the local format check.
            if (!hasFocus && isVisible && FormValidator.isValidEmail(email)) viewModel.validateEmailOnline(email)
        }
        // Runs on each view creation, so a restored draft.company disables the company group
        // again.
        updateCompanyGroup()

        // Bound to viewLifecycleOwner, so the observers end with the view and are added again when
        // a new view is created.
        viewModel.showProgress.observe(viewLifecycleOwner) { ViewUtils.setProgressVisible(this, it!!) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { showError(it) }
        // Only true clears the error; false or null leaves the field as it is.
        viewModel.emailValid.observe(viewLifecycleOwner) { if (it == true) FormValidator.clearError(vEmailInputLayout) }
        viewModel.accountCreated.observe(viewLifecycleOwner) { onAccountCreated(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_sign_up, menu)
        // Kept so that reset and onRefreshed can enable and disable the root menu group.
        this.menu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The isVisible guard leaves the item to super when the fragment is not on screen.
        if (isVisible && item.itemId == R.id.sign_in) {
            getCallback()?.showHome()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        // Clearing focus first fires vEmail's focus listener, so tapping a picker straight after
        // typing the email still starts the online check.
        activity?.window?.currentFocus?.clearFocus()
        when (view) {
            // Request codes 1 to 5 tell onActivityResult which picker has answered.
            vCompany -> startActivityForResult(
                SelectCompanyActivity.createIntent(requireContext(), ViewUtils.editTextTrimmed(vCompany), true), 1)
            vSector -> startActivityForResult(Intent(context, SelectSectorActivity::class.java), 2)
            vOrganization -> startActivityForResult(Intent(context, SelectOrganizationActivity::class.java), 3)
            vCountry -> startActivityForResult(Intent(context, SelectCountryActivity::class.java), 4)
            // Passes the typed city text and the picked country's id, or null when no country is
            // picked.
            vCity -> startActivityForResult(
                SelectCityActivity.createIntentWithCountryId(requireContext(), ViewUtils.editTextTrimmed(vCity), draft.country?.id), 5)
            // Nothing is sent while any check fails.
            btnSignUp -> if (validateForm()) viewModel.signUp(buildRequest())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick goes to super and leaves the draft and fields unchanged.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (requestCode) {
            1 -> {
                // An existing company is joined; a typed name makes a new one.
                draft.company = SelectCompanyActivity.getResultObject(data)
                // Picking a listed company sets both the company and its name; typing a new name
                // leaves company null and keeps the text, which re-enables the company group
                // below.
                draft.companyName = draft.company?.name ?: SelectCompanyActivity.getResultText(data)
                vCompany.setText(draft.companyName)
                FormValidator.clearError(companyLayout)
                updateCompanyGroup()
            }
            // A null parse result is ignored, and so are request codes 3 and 4.
            2 -> SelectSectorActivity.parseResult(data)?.let {
                draft.sector = it
                vSector.setText(it.name)
                FormValidator.clearError(sectorLayout)
            }
            3 -> SelectOrganizationActivity.parseResult(data)?.let {
                draft.organization = it
                vOrganization.setText(it.name)
                FormValidator.clearError(organizationLayout)
            }
            4 -> SelectCountryActivity.parseResult(data)?.let {
                // A city of another country no longer fits.
                if (draft.city != null && draft.city?.country?.id != it.id) {
                    // The city is cleared when it belongs to another country or has no country.
                    // City in country A, then country B picked: cleared. Country A picked again:
                    // kept.
                    draft.city = null
                    vCity.setText(null)
                }
                draft.country = it
                vCountry.setText(it.name)
                FormValidator.clearError(countryLayout)
            }
            5 -> SelectCityActivity.getResultObject(data)?.let {
                draft.city = it
                vCity.setText(it.name)
                FormValidator.clearError(cityLayout)
                // The city fills in the country only when none is picked; a country picked earlier
                // is kept.
                if (draft.country == null && it.country != null) {
                    draft.country = it.country
                    vCountry.setText(it.country.name)
                }
            }
            // The picker returns the code and the row position; code 6 targets user phones and
            // code 7 targets company phones.
            6 -> userPhonesAdapter.setPhoneCode(SelectPhoneCodeActivity.parseResult(data)!!.code,
                SelectPhoneCodeActivity.getPosition(data)!!)
            7 -> companyPhonesAdapter.setPhoneCode(SelectPhoneCodeActivity.parseResult(data)!!.code,
                SelectPhoneCodeActivity.getPosition(data)!!)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only complete phones and non-blank, non-null emails are kept, so rows still being typed
        // are not saved.
        draft.userPhones = userPhonesAdapter.getCompletePhones()
        draft.companyPhones = companyPhonesAdapter.getCompletePhones()
        draft.companyEmails = ArrayList(companyEmailsAdapter.getNonBlankItems().filterNotNull())
        outState.putParcelable(KEY_DRAFT, draft)
    }

    // The details of a company that is joined are the company's own, so they are not asked for.
    private fun updateCompanyGroup() {
        // The whole group, with every child view, is enabled only while no existing company is
        // picked.
        ViewUtils.setChildrenEnabled(companyGroup, draft.company == null)
    }

    private fun validateForm(): Boolean {
        // Every check runs, so all invalid fields show their errors at once.
        var isValid = FormValidator.validateRequiredLayout(nameLayout, vName)
        // The check comes before `&& isValid`, so it still runs after an earlier failure; written
        // the other way round, it would be skipped.
        isValid = FormValidator.validateRequiredLayout(surnameLayout, vSurname) && isValid
        // Old errors are cleared first, so a field that is now right loses its earlier message.
        FormValidator.clearError(vEmailInputLayout)
        if (!FormValidator.isValidEmail(ViewUtils.editTextTrimmed(vEmail))) {
            FormValidator.showLayoutError(vEmailInputLayout, vEmail, getString(R.string.email_is_not_valid), true)
            isValid = false
        }
        FormValidator.clearError(vPasswordInputLayout)
        FormValidator.clearError(vConfirmPasswordInputLayout)
        // The match is checked only when the length passes, so at most one password error shows.
        if (!FormValidator.isValidLength(ViewUtils.editTextTrimmed(vPassword))) {
            FormValidator.showLayoutError(vPasswordInputLayout, vPassword, getString(R.string.password_is_too_small), true)
            isValid = false
        } else if (!FormValidator.textsMatch(vPassword.text, vConfirmPassword.text)) {
            FormValidator.showLayoutError(vConfirmPasswordInputLayout, vConfirmPassword, getString(R.string.password_must_be_equal), true)
            isValid = false
        }
        // Only the first user phone row is validated.
        isValid = userPhonesAdapter.validateFirst() && isValid
        isValid = FormValidator.validateRequiredLayout(companyLayout, vCompany) && isValid
        // A joined company brings its own details, so only a new company needs them.
        if (draft.company == null) {
            isValid = FormValidator.validateRequiredLayout(sectorLayout, vSector) && isValid
            isValid = FormValidator.validateRequiredLayout(organizationLayout, vOrganization) && isValid
            isValid = FormValidator.validateRequiredLayout(countryLayout, vCountry) && isValid
            isValid = FormValidator.validateRequiredLayout(cityLayout, vCity) && isValid
            isValid = FormValidator.validateRequiredLayout(addressLayout, vAddress) && isValid
            isValid = companyPhonesAdapter.validateFirst() && isValid
            isValid = companyEmailsAdapter.validateAll() && isValid
        }
        return isValid
    }

    private fun buildRequest(): AuthorizationRequest {
        val request = AuthorizationRequest(
            name = ViewUtils.editTextTrimmed(vName),
            surname = ViewUtils.editTextTrimmed(vSurname),
            email = ViewUtils.editTextTrimmed(vEmail),
            password = ViewUtils.editTextTrimmed(vPassword),
            phones = userPhonesAdapter.getCompletePhones(),
            gdprComplained = cbGdpr.isChecked
        )
        // The id of a company to join, else the name of the new company and its details.
        request.company = draft.company?.id ?: ViewUtils.editTextTrimmed(vCompany)
        // Example: joining an existing company sends only its id; typing a new name sends that
        // name plus the sector, organization, country, city, address, site, phones and emails.
        if (draft.company == null) {
            request.sector = draft.sector?.id
            request.organization = draft.organization?.id
            request.country = draft.country?.id
            request.city = draft.city?.id
            request.address = ViewUtils.editTextTrimmed(vAddress)
            request.site = ViewUtils.editTextTrimmed(vSite)
            request.phonesCompany = companyPhonesAdapter.getCompletePhones()
            // Null emails are dropped and the result is copied into a new ArrayList.
            request.emailAddresses = ArrayList(companyEmailsAdapter.getNonBlankItems().filterNotNull())
        }
        return request
    }

    private fun onAccountCreated(created: Boolean?) {
        // False or null does nothing; on success a toast shows and the previous page opens.
        if (created == true) {
            Toast.makeText(context, R.string.success_signed_up, Toast.LENGTH_SHORT).show()
            getCallback()?.openPrevious()
        }
    }

    private fun showError(error: Throwable?) {
        // A null error is ignored; the snackbar shows only when ApiClient.handleApiError returns
        // true.
        if (error != null && ApiClient.handleApiError(requireActivity(), error)) {
            ViewUtils.showErrorSnackbar(vProgressGroup, error)
        }
    }

    // Reached through setProgressVisible(false): hides the progress view and re-enables the menu
    // and button.
    override fun reset() {
        vProgressGroup.visibility = View.GONE
        menu?.setGroupEnabled(R.id.rootGroup, true)
        btnSignUp.isEnabled = true
    }

    // While progress shows, the menu group and sign-up button are disabled, so the button cannot
    // send the request again.
    override fun onRefreshed() {
        vProgressGroup.visibility = View.VISIBLE
        menu?.setGroupEnabled(R.id.rootGroup, false)
        btnSignUp.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    companion object {
        private const val KEY_EMAIL = "KEY_EMAIL"
        private const val KEY_DRAFT = "KEY_DRAFT"

        /**
         * email may be null; it only prefills the email field.
         */
        fun newInstance(email: String?): SignUpFragment {
            // A null email is stored as well; the field then gets null text, which shows as empty.
            return SignUpFragment().apply { arguments = Bundle().also { it.putString(KEY_EMAIL, email) } }
        }
    }
}
