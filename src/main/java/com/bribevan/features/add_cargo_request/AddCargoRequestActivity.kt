/*
 * Hosts a multi-step cargo request wizard in one container, showing one fragment at a time under a
 * shared tag. Fragments report through the callback interfaces implemented here, and their forward
 * or back flags choose the next screen: general cargo, ports, cargo list and descriptions, rates,
 * then terms. Form data lives in the CargoRequestDraft view model, which can be saved to, restored
 * from or cleared in SharedPreferences when the feature flag is on. AddCargoRequestViewModel
 * submits the request and exposes progress, error and submission LiveData, observed to show a
 * spinner or a snackbar, or to finish.
 */
package com.bribevan.features.add_cargo_request

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.base.QuestionForCloseDialog
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.show
import app.model.common.FeatureFlags
import app.contracts.Refreshable
import app.contracts.VoyageActions
import app.util.ViewUtils as InputUtils
import com.google.gson.Gson
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.features.add_cargo_request.adapter.AddCargoFragment
import com.bribevan.features.add_cargo_request.description.CargoDescriptionFragment
import com.bribevan.features.add_cargo_request.general.GeneralCargoFragment
import com.bribevan.features.add_cargo_request.list.LoadingDischargingRateFragment
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.ports.MultiPortsFragment
import com.bribevan.features.add_cargo_request.ports.PortAndDatesFragment
import com.bribevan.features.add_cargo_request.terms.TermsFragment
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_cargo_request.*

class AddCargoRequestActivity : ServiceBoundActivity(R.layout.activity_add_cargo_request), HasAndroidInjector,
    VoyageActions,
    PortAndDatesFragment.Callbacks,
    MultiPortsFragment.PortsListener,
    AddCargoFragment.FragmentInteraction,
    CargoDescriptionFragment.FragmentInteraction,
    LoadingDischargingRateFragment.FragmentInteraction,
    TermsFragment.FragmentInteraction,
    Refreshable,
    QuestionForCloseDialog.Interactions {

    // Both suppliers return this activity's own ViewModelStore, so the two view models share one
    // store and live as long as the activity, surviving configuration changes.
    private class SecondaryViewModelStoreSupplier(private val activity: ComponentActivity) : () -> ViewModelStore {
        override operator fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
    }

    private class PrimaryViewModelStoreSupplier(private val activity: ComponentActivity) : () -> ViewModelStore {
        override operator fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
    }

    @Inject
    lateinit var preferences: SharedPreferences
    @Inject
    lateinit var gson: Gson
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    internal lateinit var fragmentInjector: DispatchingAndroidInjector<Any>
    @Inject
    internal lateinit var session: Session

    private val activityViewModel: AddCargoRequestViewModel by ViewModelLazy(
        AddCargoRequestViewModel::class,
        PrimaryViewModelStoreSupplier(this)) { viewModelFactory }
    // Built through SavedStateViewModelFactory rather than the injected factory, with this
    // activity as the saved-state owner.
    private val fragmentViewModel: CargoRequestDraft by ViewModelLazy(
        CargoRequestDraft::class
        , SecondaryViewModelStoreSupplier(this)) { SavedStateViewModelFactory(this@AddCargoRequestActivity.application, this@AddCargoRequestActivity) }
    // Read once at construction; it gates draft restore on start, the options menu, and saving the
    // draft on submit.
    private val featureEnabled: Boolean = FeatureFlags.isEnabled

    override fun androidInjector(): AndroidInjector<Any> = this.fragmentInjector

    // Skipped once finishing so no transaction is committed on a dying activity; every screen uses
    // FRAGMENT_TAG, which onBackPressed and onModelChanged rely on to find the current screen.
    private fun replaceFragment(fragment: Fragment) {
        if (!isFinishing) {
            supportFragmentManager.beginTransaction().replace(R.id.vContainer, fragment, FRAGMENT_TAG).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        // Injection precedes super.onCreate so injected fields exist before restored fragments
        // attach and ask for their own injection.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on a fresh start: after recreation the fragment manager restores the current screen
        // itself, and adding the main fragment again would replace it.
        if (savedInstanceState == null) {
            if (featureEnabled) {
                if (preferences.getBoolean("PreferencesHelper.PREF_NEW_CARGO_READY", false)) {
                    showRestoreDialog()
                }
            }
            showMainFragment()
        }

        observeProgress()
        observeErrors()
        observeCreated()
    }

    override fun sendRequest() {
        // With the flag on, the draft is persisted before sending, so a failed submission still
        // leaves it in preferences.
        if (featureEnabled) {
            fragmentViewModel.saveDraft(gson, preferences)
        }
        // The rates and terms models must already be filled by their screens; a null from either
        // throws here.
        activityViewModel.sendNewCargoRequest(
                fragmentViewModel.getLoadingPortModels(),
                fragmentViewModel.getDischargingPortModels(),
                fragmentViewModel.getCargoDescriptionModels(),
                fragmentViewModel.getLoadingDischargingRateModel()!!,
                fragmentViewModel.getTermsDataModel()!!,
                fragmentViewModel.getAttachmentsModel()
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return if (featureEnabled) {
            menuInflater.inflate(R.menu.activity_add_cargo_request, menu); true
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isFinishing) {
            // Home acts as back and consumes the event; clear and save run their draft action and
            // still fall through to the superclass.
            when (item.itemId) {
                android.R.id.home -> { onBackPressed(); return true }
                R.id.clear -> fragmentViewModel.clearDraft(preferences)
                R.id.saveData -> fragmentViewModel.saveDraft(gson, preferences)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        // On the first screen, leaving asks for confirmation only once a first loading port is
        // chosen; otherwise the activity closes normally.
        if (currentFragment is GeneralCargoFragment) {
            if (fragmentViewModel.getLoadingPortModels().getOrNull(0)?.port != null) {
                showCloseDialog()
            } else {
                super.onBackPressed()
            }
            return
        } else if (currentFragment is CargoDescriptionFragment) {
            // From a cargo description, back returns to the cargo list when it has entries, or to
            // the main screen when none exist yet.
            if (fragmentViewModel.getCargoDescriptionModels().isEmpty()) {
                showMainFragment()
            } else {
                replaceFragment(AddCargoFragment.newInstance())
            }
            return
        }
        // Any other screen goes back to the main fragment instead of closing the activity.
        showMainFragment()
    }

    private fun showCloseDialog() {
        QuestionForCloseDialog.newInstance().show(supportFragmentManager, "QuestionForCloseDialog")
    }

    private fun showRestoreDialog() {
        // Restore is attached to the negative button, which carries the yes label; the positive
        // button, labelled no, only dismisses.
        AlertDialog.Builder(this)
            .setMessage(R.string.your_request_is_stored)
            .setNegativeButton(android.R.string.yes) { _, _ -> onRestoreConfirmed() }
            .setPositiveButton(android.R.string.no, null)
            .show()
    }

    private fun onRestoreConfirmed() {
        fragmentViewModel.restoreDraft(gson, preferences)
        showMainFragment()
    }

    override fun reset() {
        vProgressGroup.hide()
    }

    fun showMainFragment() = replaceFragment(GeneralCargoFragment.createInstance())

    override fun leavePage() =finish()

    private fun observeProgress() = activityViewModel.showProgress.observe(this, Observer<Boolean?>(this::onProgressChanged))

    // A null progress value throws because of the !! assertion.
    private fun onProgressChanged(progress: Boolean?) = InputUtils.setProgressVisible(this, progress!!)

    private fun observeErrors() = activityViewModel.errorMessage.observe(this, Observer<Throwable?>(this::showError))

    private fun showError(error: Throwable?) {
        // The snackbar appears only when ApiClient.handleApiError returns true for the error; null
        // errors are ignored.
        if (error != null && ApiClient.handleApiError(this, error)) {
            InputUtils.showErrorSnackbar(vProgressGroup, error)
        }
    }

    private fun observeCreated() = activityViewModel.submitted.observe(this, Observer<Boolean?>(this::onCreatedChanged))

    // Only true finishes with RESULT_OK; false or null leave the screen open.
    private fun onCreatedChanged(created: Boolean?) {
        if (created == true) {
            Toast.makeText(this@AddCargoRequestActivity.applicationContext, "Request created", Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onTermsSubmitted(send: Boolean) {
        if (send) {
            sendRequest()
        } else {
            showMainFragment()
        }
    }

    override fun onRefreshed() {
        vProgressGroup.show()
    }

    // Each step callback moves to the next screen on true or back to the main fragment on false:
    // ports to cargo, cargo list to rates, rates to terms.
    override fun onPortsChanged(forward: Boolean) {
        if (forward) {
            showCargo()
        } else {
            showMainFragment()
        }
    }

    override fun onCargoListClosed(forward: Boolean) {
        if (forward) {
            showRates()
        } else {
            showMainFragment()
        }
    }

    override fun onCargoSaved() = showCargo()

    override fun onRateChanged(forward: Boolean) {
        if (forward) {
            showTerms()
        } else {
            showMainFragment()
        }
    }

    override fun showRates() = replaceFragment(LoadingDischargingRateFragment.createInstance())

    // With no cargo entries yet, the description form opens directly; otherwise the list of
    // entries is shown.
    override fun showCargo() =
        if (fragmentViewModel.getCargoDescriptionModels().isEmpty()) showNewCargo() else replaceFragment(AddCargoFragment.newInstance())

    override fun showNewCargo() = replaceFragment(CargoDescriptionFragment.newInstance())

    override fun showItem(cargoId: Int) = replaceFragment(CargoDescriptionFragment.newInstance(cargoId))

    override fun showTerms() = replaceFragment(TermsFragment.newInstance())

    override fun onModelChanged(model: PortAndDatesModel) {
        // Assumes the current screen is MultiPortsFragment; any other fragment under the tag, or
        // none, makes the cast throw.
        val currentFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        (currentFragment as MultiPortsFragment).onModelChanged(model)
    }

    override fun showMultiPorts() = replaceFragment(MultiPortsFragment.create())

    companion object {
        const val FRAGMENT_TAG: String =  "FRAGMENT_TAG"

        // Explicit intent with no extras; a created request returns RESULT_OK to the caller.
        fun createIntent(context: Context): Intent = Intent(context, AddCargoRequestActivity::class.java)
    }
}
