/*
 * Lets the user edit their profile and, if they own a company, the company details, then sends the
 * changes through ProfileViewModel. onCreate builds a ProfileData working copy from the injected
 * ProfileResponse, or restores it from saved state, and hands its phones and emails to the list
 * adapters. onViewCreated fills the text fields, wires the listeners and observes the view model's
 * LiveData. Picker screens start with numeric request codes, and onActivityResult routes their
 * results into the set* methods, which update both the working copy and the visible field. Saving
 * validates the form, builds an UpdateProfileRequest, and closes the page once a result message
 * arrives.
 */
package app.profile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.collection.ArrayMap
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.db.entities.Organization
import com.bribevan.data.db.entities.Sector
import com.bribevan.data.network.models.requests.UpdateProfileRequest
import com.bribevan.data.network.models.responses.CityResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.authorization.CompanyInfoResponse
import com.bribevan.data.network.models.responses.authorization.ProfileResponse
import com.bribevan.features.select_screens.from_db.SelectCountryActivity
import com.bribevan.features.select_screens.from_db.SelectOrganizationActivity
import com.bribevan.features.select_screens.from_db.SelectPhoneCodeActivity
import com.bribevan.features.select_screens.from_db.SelectSectorActivity
import com.bribevan.features.select_screens.from_network.SelectCityActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import dagger.android.support.AndroidSupportInjection
import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.ModelMapper
import app.common.Session
import app.common.UiHelper
import app.contracts.Identifiable
import app.contracts.Refreshable
import app.contracts.Validatable
import app.ui.contacts.EmailListAdapter
import app.ui.contacts.PhoneListAdapter
import app.util.FormValidator
import app.util.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_profile.*

class ProfileFragment :
	MainPagesFragment(R.layout.fragment_profile),
	View.OnClickListener,
	Validatable,
	Refreshable,
	View.OnFocusChangeListener {
	
	// Every @Inject field is filled by AndroidSupportInjection.inject in onAttach, so none of them
	// may be read before onAttach runs.
	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory
	
	@Inject
	lateinit var session: Session
	
	@Inject
	lateinit var userPhonesAdapter: PhoneListAdapter
	
	// Backs the companyPhones list; picks made under request code 7 land here.
	@Inject
	lateinit var companyPhonesAdapter: PhoneListAdapter
	
	@Inject
	lateinit var companyEmailsAdapter: EmailListAdapter
	
	// Maps each field that is checked while typing to the check that runs when it loses focus or
	// fires IME Done/Next. It is built in setupValidation, so it exists only after onViewCreated.
	private lateinit var runtimeValidationFields: ArrayMap<TextView, Runnable>
	
	// The viewModels delegate creates the view model lazily on first access with the injected
	// factory, so that first access must come after injection.
	private val viewModel: ProfileViewModel by viewModels { viewModelFactory }
	
	@Inject
	lateinit var profileResponse: ProfileResponse
	
	// Working copy of the picked sector, organization, country, city, photo and the contact lists.
	// onSaveInstanceState stores it under KEY_TEMP_MODEL, and its modified flag feeds isValid.
	private lateinit var profileTempModel: ProfileData
	
	// True only while validateForm runs, so onFocusChange skips per-field checks during a full
	// check.
	private var validating = false
	private var companyInfo: CompanyInfoResponse? = null
	// Copied from session.isCompanyOwner in onCreate. When it is false, the company fields are
	// disabled, the icon is hidden, and company data is neither validated nor sent.
	private var hasCompany = false
	// Stays null until the options menu is created, so setSaveEnabled does nothing before then.
	private var saveMenuItem: MenuItem? = null
	
	// Phones
	
	val userPhonesListener = object : PhoneListAdapter.PhoneItemListener {
		override fun onItemClick(position: Int) {
			// User phones use request code 6 with no country filter; position says which row gets
			// the picked code.
			startPhoneCodeSelection(6, position, null)
		}
	}
	
	val companyPhonesListener = object : PhoneListAdapter.PhoneItemListener {
		override fun onItemClick(position: Int) {
			// Company phones use request code 7 and pass the currently chosen company country id,
			// or null if none is set.
			startPhoneCodeSelection(7, position,
									profileTempModel.country?.id)
		}
	}
	
	private fun startPhoneCodeSelection(request: Int, position: Int, countryId: String?) {
		// Clearing focus first makes a focused TextInputEditText run its blur validation before
		// the picker opens.
		clearFocus()
		startActivityForResult(SelectPhoneCodeActivity.createIntent(requireActivity(), position, countryId), request)
	}
	
	private fun startSectorSelection() {
		clearFocus()
		startActivityForResult(Intent(context, SelectSectorActivity::class.java),
							   2)
	}
	
	// Icon
	
	private fun openFilePicker() {
		// ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and an image MIME type asks for an image the
		// app can open as a stream. The pick returns under request code 1.
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
		intent.addCategory(Intent.CATEGORY_OPENABLE)
		intent.type = "image/*"
		
		try {
			startActivityForResult(intent, 1)
		} catch (e: ActivityNotFoundException) {
			Toast.makeText(context, "No suitable File Manager was found.", Toast.LENGTH_SHORT).show()
		}
	}
	
	private fun handlePhotoResult(data: Intent?) {
		AppLogger.logInfo("Photo: $data")
		// A result with no Uri stops here. Otherwise the upload result comes back through the
		// uploadedPhoto observer.
		val uri = data?.data ?: return
		viewModel.uploadPhoto(uri)
	}
	
	private fun loadCompanyIcon() {
		// With no photo, the camera drawable is shown as a placeholder and no spinner appears.
		if (profileTempModel.photo == null) {
			Picasso.get()
				.load(R.drawable.photo_camera)
				.centerCrop()
				.resizeDimen(R.dimen.profile_company_icon_width, R.dimen.profile_company_icon_height)
				.into(vCompanyIcon)
		} else {
			// The spinner stays up until Picasso reports success or failure. The ?. calls let the
			// callbacks run harmlessly if the view is already gone.
			vIconProgress.visibility = View.VISIBLE
			val value = profileTempModel.photo!!
			Picasso.get()
				.load(value.url)
				.centerCrop()
				.resizeDimen(R.dimen.profile_company_icon_width, R.dimen.profile_company_icon_height)
				.error(R.drawable.photo_camera)
				.into(vCompanyIcon, object : Callback {
					override fun onSuccess() {
						vIconProgress?.visibility = View.GONE
					}
					
					override fun onError(exception: Exception) {
						vIconProgress?.visibility = View.GONE
					}
				})
		}
	}
	
	// Delete
	
	private fun confirmProfileDeletion() {
		// Returns while detached, because requireActivity below would throw.
		if (this.activity == null) {
			return
		}
		
		AlertDialog.Builder(requireActivity())
			.setMessage("Your profile will be deleted!")
			.setIcon(R.drawable.delete)
			.setNegativeButton(R.string.cancel, null)
			.setPositiveButton(android.R.string.ok) {
				dialog, which -> onDeleteConfirmed(dialog, which)
			}
			.show()
	}
	
	// The delete outcome arrives later through the removeProfileResult observer.
	private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
		viewModel.removeUserProfile()
	}
	
	// Validation
	
	private fun setupValidation() {
		runtimeValidationFields = ArrayMap()
		runtimeValidationFields[vName] = Runnable { validateName() }
		runtimeValidationFields[vSurname] = Runnable { validateSurname() }
		runtimeValidationFields[vAddress] = Runnable { validateAddress() }
		// The listener returns false so the default IME action still runs after the check.
		val listener = TextView.OnEditorActionListener { v, actionId, event ->
			if (isVisible && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)) {
				runValidation(v)
			}
			false
		}
		
		// The fragment becomes the focus listener for exactly the fields in the map.
		for (view in runtimeValidationFields.keys) {
			view.onFocusChangeListener = this
			view.setOnEditorActionListener(listener)
		}
	}
	
	// Views missing from the map are ignored.
	private fun runValidation(view: TextView) {
		val runnable = runtimeValidationFields[view]
		runnable?.run()
	}
	
	private fun validateName() {
		FormValidator.validateRequiredLayout(vNameLayout, vName, false)
	}
	
	private fun validateSurname() {
		FormValidator.validateRequiredLayout(surnameLayout, vSurname, false)
	}
	
	private fun validateAddress() {
		FormValidator.validateRequiredLayout(addressLayout, vAddress, false)
	}
	
	private fun validateForm(): Boolean {
		// Focus changes must not trigger single-field validation while the whole form is checked
		validating = true
		// Each check runs before "&& isValid", so every field still shows its error after an
		// earlier one fails. For example, if both name and surname are empty, both layouts are
		// marked.
		var isValid = !FormValidator.hasRequiredError(vNameLayout, vName)
		isValid = !FormValidator.hasRequiredError(surnameLayout, vSurname) && isValid
		isValid = userPhonesAdapter.validateFirst() && isValid
		// Company fields count only for owners. Only the first company phone must pass, while
		// every email is checked.
		if (hasCompany) {
			isValid = !FormValidator.hasRequiredError(sectorLayout, vSector) && isValid
			isValid = !FormValidator.hasRequiredError(organizationLayout, vOrganization) && isValid
			isValid = !FormValidator.hasRequiredError(countryLayout, vCountry) && isValid
			isValid = !FormValidator.hasRequiredError(cityLayout, vCity) && isValid
			isValid = !FormValidator.hasRequiredError(addressLayout, vAddress) && isValid
			
			isValid = companyPhonesAdapter.validateFirst() && isValid
			isValid = companyEmailsAdapter.validateAll() && isValid
		}
		validating = false
		return isValid
	}
	
	override fun onFocusChange(view: View, hasFocus: Boolean) {
		// Runs a field's check only when a TextInputEditText loses focus, outside a full form
		// check and while the fragment is visible.
		if (isVisible && !validating && !hasFocus && view is TextInputEditText) {
			runValidation(view as TextView)
		}
	}
	
	// Selection
	
	private fun openOrganizationSelection() {
		clearFocus()
		startActivityForResult(Intent(context, SelectOrganizationActivity::class.java),
							   3)
	}
	
	private fun openCountrySelection() {
		clearFocus()
		startActivityForResult(Intent(context, SelectCountryActivity::class.java),
							   4)
	}
	
	private fun openCitySelection() {
		clearFocus()
		// Passes the trimmed text already in vCity as the query, plus the chosen country id or
		// null, under request code 5.
		val ctx = requireContext()
		val query = ViewUtils.editTextTrimmed(vCity)
		val country = profileTempModel.country
		startActivityForResult(SelectCityActivity.createIntentWithCountryId(ctx, query, country?.id),
							   5)
	}
	
	// Set data
	
	private fun setCompanyIcon(value: RemoteFile) {
		profileTempModel.setPhoto(value)
		loadCompanyIcon()
	}
	
	// Each setter clears the layout's error first, since the field now holds a value, then updates
	// the working copy and the shown text.
	private fun setOrganization(value: Organization) {
		FormValidator.clearError(organizationLayout)
		profileTempModel.setOrganization(value)
		vOrganization.setText(value.name)
	}
	
	private fun setSector(value: Sector) {
		FormValidator.clearError(sectorLayout)
		profileTempModel.setSector(value)
		vSector.setText(value.name)
	}
	
	private fun setCountry(value: Identifiable) {
		FormValidator.clearError(countryLayout)
		profileTempModel.setCountry(value)
		vCountry.setText(value.name)
	}
	
	// Passing null clears the city in the working copy and empties the field.
	private fun setCity(value: CityResponse?) {
		FormValidator.clearError(cityLayout)
		profileTempModel.setCity(value)
		vCity.setText(value?.name)
	}
	
	// Update profile
	
	private fun saveProfile() {
		// Name, surname and complete user phones are always sent. Company values are set only for
		// owners and otherwise keep the request's defaults.
		val request = UpdateProfileRequest()
		request.id = profileResponse.id
		request.name = ViewUtils.editTextTrimmed(vName)
		request.surname = ViewUtils.editTextTrimmed(vSurname)
		request.phones = userPhonesAdapter.getCompletePhones()
		
		if (hasCompany) {
			request.company = ViewUtils.idOf(companyInfo)
			request.sector = ViewUtils.idOf(profileTempModel.sector)
			request.organization = ViewUtils.idOf(profileTempModel.organization)
			request.site = ViewUtils.editTextTrimmed(site)
			
			request.country = ViewUtils.idOf(profileTempModel.country)
			request.city = ViewUtils.idOf(profileTempModel.city)
			request.address = ViewUtils.editTextTrimmed(vAddress)
			
			request.phonesCompany = companyPhonesAdapter.getCompletePhones()
			// Blank and null email entries are dropped before copying into a new list.
			request.emailAddresses = ArrayList(companyEmailsAdapter.getNonBlankItems().filterNotNull())
			request.icon = profileTempModel.photo?.id
		}
		
		viewModel.updateProfile(request)
	}
	
	// Reactive
	
	private fun clearFocus() {
		// Clears focus from whichever view in the activity window holds it, which fires that
		// view's onFocusChange.
		activity?.window?.currentFocus?.clearFocus()
	}
	
	private fun hideKeyboard() {
		val ctx = context ?: return
		UiHelper.hideKeyboard(ctx, vEmail)
	}
	
	private fun setSaveEnabled(enabled: Boolean) {
		saveMenuItem?.isEnabled = enabled
	}
	
	private fun observeErrors() {
		// Observers are bound to viewLifecycleOwner, so they are dropped with the view and
		// registered again on each onViewCreated.
		viewModel.errorMessage.observe(viewLifecycleOwner) {
			showError(it)
		}
	}
	
	private fun observeProgress() {
		viewModel.showProgress.observe(viewLifecycleOwner) {
			// The !! throws if showProgress ever emits null.
			updateProgress(it!!)
		}
	}
	
	private fun observeUpdateResult() {
		viewModel.updateProfileResult.observe(viewLifecycleOwner) {
			showUpdateResult(it)
		}
	}
	
	private fun observeSaveResult() {
		// Despite the name, this observes the delete result and shows it through showSaveResult.
		viewModel.removeProfileResult.observe(viewLifecycleOwner) {
			showSaveResult(it)
		}
	}
	
	private fun observeIconUpload() {
		viewModel.uploadedPhoto.observe(viewLifecycleOwner) {
			handleIconUploaded(it)
		}
	}
	
	private fun handleIconUploaded(it: RemoteFile?) {
		if (it != null) {
			setCompanyIcon(it)
			// Setting the value back to null consumes it, so a re-created view's observer does not
			// apply the same upload again. The null then hits the guard above.
			viewModel.uploadedPhoto.value = null
		}
	}
	
	private fun showUpdateResult(value: MessageResponse?) {
		if (value == null) return
		Toast.makeText(context, value.message, Toast.LENGTH_LONG).show()
		// After a successful update the toast shows the server message and the page closes.
		getCallback()?.close()
	}
	
	private fun showSaveResult(value: MessageResponse?) {
		if (value == null) return
		Toast.makeText(context, value.message, Toast.LENGTH_LONG).show()
		getCallback()?.close()
	}
	
	private fun showError(value: Throwable?) {
		if (value == null) return
		// Null values are ignored. Errors show as a snackbar on vProgressGroup.
		ViewUtils.showErrorSnackbar(vProgressGroup, value)
	}
	
	// Lifecycle
	
	override fun onRefreshed() {
		// While refreshing, progress is shown and save is disabled; reset reverses both.
		vProgressGroup.visibility = View.VISIBLE
		setSaveEnabled(false)
	}
	
	override fun reset() {
		vProgressGroup.visibility = View.GONE
		setSaveEnabled(true)
	}
	
	private fun updateProgress(show: Boolean) {
		ViewUtils.setProgressVisible(this@ProfileFragment, show)
	}
	
	override fun onAttach(context: Context) {
		// Injection happens before super.onAttach, so the injected fields are ready for everything
		// that follows.
		AndroidSupportInjection.inject(this)
		super.onAttach(context)
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		AppLogger.logDebug(this.toString())
		super.onCreate(savedInstanceState)
		setTitleRes(R.string.title_profile)
		setHasOptionsMenu(true)
		
		// With no session profile the page is dismissed, and onCreate returns before the working
		// copy or adapters are set up.
		if (session.profile == null) {
			AppLogger.logMessage("Broken Profile")
			Toast.makeText(context, "Broken Profile", Toast.LENGTH_SHORT).show()
			getCallback()?.dismiss()
			return
		}
		
		companyInfo = profileResponse.company
		
		hasCompany = session.isCompanyOwner
		
		// A fresh start seeds the working copy from the server response. A restore takes the
		// parcel written in onSaveInstanceState, which already holds the adapter edits.
		if (savedInstanceState == null) {
			profileTempModel = ProfileData()
			
			profileTempModel.setUserPhones(ModelMapper.toPhoneModels(profileResponse.phones))
			
			companyInfo?.let { info ->
				profileTempModel.setCompanyPhones(ModelMapper.toPhoneModels(info.phones))
				profileTempModel.setEmails(info.emailAddresses)
				profileTempModel.setSector(ModelMapper.toSectorEntity(info.sector))
				profileTempModel.setOrganization(ModelMapper.toOrganizationEntity(info.organization))
				profileTempModel.setCountry(info.country)
				// The city is paired with the company country so that request code 4 can later
				// compare the city's country with a newly picked one.
				profileTempModel.setCity(CityResponse(info.city, info.country))
				profileTempModel.setPhoto(info.icon)
				
				// Reset after the seeding setters so isValid does not treat loading from the
				// server as an edit.
				profileTempModel.modified = false
			}
		} else {
			profileTempModel = savedInstanceState.getParcelable(KEY_TEMP_MODEL)!!
		}
		
		// Both the fresh and the restored path feed the adapters from the working copy.
		userPhonesAdapter.setPhones(profileTempModel.userPhones)
		companyPhonesAdapter.setPhones(profileTempModel.companyPhones)
		
		companyEmailsAdapter.setItems(profileTempModel.emails)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		UiHelper.enableFocusClearing(vNestedScrollView)
		
		bindClickListeners()
		
		setupValidation()
		
		observeProgress()
		observeErrors()
		observeUpdateResult()
		observeSaveResult()
		observeIconUpload()
		
		userPhones.isNestedScrollingEnabled = false
		userPhones.layoutManager = LinearLayoutManager(context)
		userPhones.adapter = userPhonesAdapter
		
		companyPhones.isNestedScrollingEnabled = false
		companyPhones.layoutManager = LinearLayoutManager(context)
		companyPhones.adapter = companyPhonesAdapter
		
		companyEmails.isNestedScrollingEnabled = false
		companyEmails.layoutManager = LinearLayoutManager(context)
		companyEmails.adapter = companyEmailsAdapter
		
		// Fields are filled only on a fresh start. After re-creation, the EditTexts restore their
		// own text from view state.
		if (savedInstanceState == null) {
			vName.setText(profileResponse.name)
			vSurname.setText(profileResponse.surname)
			vEmail.setText(profileResponse.email)
			
			companyInfo?.let {
				companyL.setText(it.name)
				vSector.setText(ViewUtils.nameOf(it.sector))
				vOrganization.setText(ViewUtils.nameOf(it.organization))
				vAddress.setText(it.address)
				vCity.setText(ViewUtils.nameOf(it.city))
				vCountry.setText(ViewUtils.nameOf(it.country))
			}
		}
		
		// Non-owners see the company group disabled and the icon hidden.
		if (!hasCompany) {
			ViewUtils.setChildrenEnabled(companyGroup, false)
			icon.visibility = View.GONE
		}
		
		loadCompanyIcon()
	}
	
	override fun onDestroyView() {
		// Cancels any pending icon load so Picasso does not write into a destroyed view.
		Picasso.get().cancelRequest(vCompanyIcon)
		super.onDestroyView()
	}
	
	override fun onDestroy() {
		super.onDestroy()
		AppLogger.logDebug(this.toString())
	}
	
	private fun bindClickListeners() {
		icon.setOnClickListener(this)
		vSector.setOnClickListener(this)
		vOrganization.setOnClickListener(this)
		vCountry.setOnClickListener(this)
		vCity.setOnClickListener(this)
	}
	
	override fun onClick(view: View) {
		if (view == icon) {
			openFilePicker()
		} else if (view == vSector) {
			startSectorSelection()
		} else if (view == vOrganization) {
			openOrganizationSelection()
		} else if (view == vCountry) {
			openCountrySelection()
		} else if (view == vCity) {
			openCitySelection()
		}
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Cancelled or failed results go straight to super, and no state changes.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data)
			return
		}
		when (requestCode) {
			1 -> handlePhotoResult(data)
			2 -> {
				// The !! throws if the parsed result is null despite RESULT_OK.
				val result = SelectSectorActivity.parseResult(data)!!
				setSector(result)
			}
			3 -> {
				val result = SelectOrganizationActivity.parseResult(data)!!
				setOrganization(result)
			}
			4 -> {
				val result = SelectCountryActivity.parseResult(data)!!
				setCountry(result)
				
				// Suppose the city belongs to country A and the user now picks country B. The ids
				// differ, so the city is cleared; picking A again keeps it. TextUtils.equals
				// treats two null ids as equal.
				val city = profileTempModel.city
				if (city != null) {
					if (!TextUtils.equals(ViewUtils.idOf(city.country), ViewUtils.idOf(result))) {
						setCity(null)
					}
				}
			}
			5 -> {
				val result = SelectCityActivity.getResultObject(data)!!
				setCity(result)
				
				// A city picked before any country fills in the country from the city's own
				// country.
				if (profileTempModel.country == null && result.country != null) {
					setCountry(result.country!!)
				}
			}
			6 -> {
				val country = SelectPhoneCodeActivity.parseResult(data)!!
				val position = SelectPhoneCodeActivity.getPosition(data)!!
				// The position returned by the picker says which row receives the dial code.
				userPhonesAdapter.setPhoneCode(country.code, position)
			}
			7 -> {
				val country = SelectPhoneCodeActivity.parseResult(data)!!
				val position = SelectPhoneCodeActivity.getPosition(data)!!
				companyPhonesAdapter.setPhoneCode(country.code, position)
			}
			else -> super.onActivityResult(requestCode, resultCode, data)
		}
	}
	
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.fragment_profile, menu)
		saveMenuItem = menu.findItem(R.id.save)
	}
	
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		
		// Adapter contents and their changed flags are copied into the working copy first, so
		// onCreate can rebuild the lists as edited. Only what getCompletePhones returns is kept.
		profileTempModel.setUserPhones(userPhonesAdapter.getCompletePhones(), userPhonesAdapter.isChanged())
		profileTempModel.setCompanyPhones(companyPhonesAdapter.getCompletePhones(),
										  companyPhonesAdapter.isChanged())
		profileTempModel.setEmails(ArrayList(companyEmailsAdapter.getNonBlankItems().filterNotNull()),
										  companyEmailsAdapter.isChanged())
		
		outState.putParcelable(KEY_TEMP_MODEL, profileTempModel)
	}
	
	// Returns whether anything changed: the working copy's modified flag, a trimmed name or
	// surname that differs from the server, or any adapter edit. For example, typing "Ann " over
	// "Ann" counts as unchanged.
	override fun isValid(): Boolean {
		if (profileTempModel.modified) {
			return true
		}
		
		return profileResponse.name != ViewUtils.editTextTrimmed(vName)
			|| profileResponse.surname != ViewUtils.editTextTrimmed(vSurname)
			|| userPhonesAdapter.isChanged()
			|| companyPhonesAdapter.isChanged()
			|| companyEmailsAdapter.isChanged()
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// While the fragment is hidden, items fall through to super.
		if (isVisible) {
			hideKeyboard()
			
			// Handle item selection
			when (item.itemId) {
				R.id.save -> {
					// Saving proceeds only if the whole form passes. True is returned either way,
					// so the event is consumed.
					if (validateForm()) {
						saveProfile()
					}
					return true
				}
				R.id.vRemove -> {
					confirmProfileDeletion()
					return true
				}
			}
		}
		return super.onOptionsItemSelected(item)
	}
	
	companion object {
		private const val KEY_TEMP_MODEL = "KEY_TEMP_MODEL"
	}
	
}
