/*
 * Hosts a two-step flow that creates a bill of lading: freight terms first, then participants. The
 * activity owns both step models, and each step fragment gets its model as an argument. Steps are
 * swapped into one container under one tag, and both back navigation and the Up button are routed
 * by which step is showing. The participants step's secondary action builds the request from both
 * models and sends it through the view model. This activity observes progress, errors and the
 * result, and on success returns the new id to the caller and finishes.
 */
package com.bribevan.features.bill_of_lading.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.resolveUserIdentifier
import app.common.show
import app.contracts.OrderActions
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.data.network.models.bill_of_lading.requests.CreateBillOfLadingRequest
import com.bribevan.features.bill_of_lading.create.model.FreightTerms
import com.bribevan.features.bill_of_lading.create.model.Participants
import com.bribevan.features.bill_of_lading.create.viewmodel.CreateBLViewModel
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.io.IOException
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_create_bl.*

class CreateBLActivity : ServiceBoundActivity(R.layout.activity_create_bl), HasAndroidInjector,
    OrderActions {
    companion object {
        fun createIntent(context: Context, contractId: String): Intent {
            val intent = Intent(context, CreateBLActivity::class.java)
            intent.putExtra("KEY_CONTRACT_ID", contractId)
            return intent

        }
    }

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Must be assigned before onSecondaryAction runs, since the request is built from it; reading
    // it earlier throws UninitializedPropertyAccessException.
    lateinit var contractId: String
    private lateinit var additionalInfo: FreightTerms
    private lateinit var participants: Participants
    // Created lazily with the injected factory, so the first access must come after
    // AndroidInjection.inject in onCreate, as the observer calls there do.
    private val viewModel: CreateBLViewModel by viewModels { viewModelFactory }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) { aBoolean ->
            ViewUtils.showProgress(this, aBoolean)
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { throwable ->
            if (throwable != null) {
                // Only errors for which handleApiError returns true are shown here. Network
                // failures (IOException) get a retry action that repeats the last request, and
                // other errors get a plain snackbar.
                if (ApiClient.handleApiError(this, throwable)) {
                    if (throwable is IOException)
                        ViewUtils.showErrorSnackbarWithAction(vProgressGroup, throwable) {
                            viewModel.retryLastRequest()
                        }
                    else
                        ViewUtils.showErrorSnackbar(vProgressGroup, throwable)
                }
            }
        }
    }

    private fun observeBillOfLadingCreated() {
        // A non-null result ends the flow: its message is shown, its id goes back to the caller
        // under "KEY_BL_ID" with RESULT_OK, and the activity finishes.
        viewModel.createResult.observe(this) { messageWithIdResponse ->

            if (messageWithIdResponse != null) {
                AppLogger.log(messageWithIdResponse.toString())
                Toast.makeText(this,messageWithIdResponse.message,Toast.LENGTH_LONG).show()
                val intent = Intent()
                intent.putExtra("KEY_BL_ID", messageWithIdResponse.id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    // Every step uses the same tag and replaces the previous one without a back stack entry. This
    // keeps only one step present, so onBackPressed and onCreate can find the current step by tag.
    private fun showFragment(newFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.vContainer, newFragment, "FRAGMENT_TAG")
        transaction.commit()
    }

    fun showAdditionalInfoFragment() {
        val fragment = AdditionalInfoFragment.newInstance(additionalInfo)
        showFragment(fragment)
    }

    override fun onBackPressed() {
        // Back from the first step closes the flow. Back from the participants step rebuilds the
        // first step from the activity's own additionalInfo.
        val fragment = supportFragmentManager.findFragmentByTag("FRAGMENT_TAG")
        when (fragment) {
            is AdditionalInfoFragment -> finish()
            is AddParticipantsFragment -> showAdditionalInfoFragment()
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.debug(this.toString())
        // Injection comes before super.onCreate so the injected fields are ready when the
        // fragments restored there request their own injection.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val mActionBar: ActionBar? = supportActionBar
        mActionBar?.setDisplayHomeAsUpEnabled(true)
        // On a fresh start the models are built and the first step is shown. On recreation the
        // fragment manager restores the visible step, so only the models are read back. The !!
        // holds because onSaveInstanceState always writes both keys. The restored step edits its
        // own copy of its model, from its arguments, so that copy is the one taken.
        if (savedInstanceState == null) {
            additionalInfo = FreightTerms()
            participants = Participants()
            participants.shipper = UserResponse(session)
            showAdditionalInfoFragment()
        } else {
            additionalInfo = savedInstanceState.getParcelable("additionalInfo")!!
            participants = savedInstanceState.getParcelable("participants")!!
            when (val step = supportFragmentManager.findFragmentByTag("FRAGMENT_TAG")) {
                is AdditionalInfoFragment -> additionalInfo = step.requireArguments().getParcelable("KEY_DATA")!!
                is AddParticipantsFragment -> participants = step.requireArguments().getParcelable("KEY_DATA")!!
            }
        }
        // Registered on both fresh and restored starts, tied to this activity's lifecycle.
        observeProgress()
        observeErrors()
        observeBillOfLadingCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.debug(this.toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The isFinishing check stops Up from routing again once the activity is already closing;
        // otherwise Up behaves like back.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads both keys back with !!, so each must be written on every save.
        outState.putParcelable("additionalInfo", additionalInfo)
        outState.putParcelable("participants", participants)
    }

    // Lets the step fragments be injected through this activity.
    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun reset() {
        vProgressGroup.hide()
    }

    override fun onRefreshed() {
        vProgressGroup.show()
    }

    // Called when the freight step continues; moves on to the participants step with the
    // participants model.
    override fun onPrimaryAction() {
        val fragment = AddParticipantsFragment.newInstance(participants)
        showFragment(fragment)
    }

    // Each participant is reduced to an identifier by resolveUserIdentifier, and the freight term
    // comes from this activity's additionalInfo. The outcome arrives asynchronously through the
    // createResult and errorMessage observers.
    override fun onSecondaryAction() {
        val createBillOfLadingRequest =
            CreateBillOfLadingRequest(contractId)
        createBillOfLadingRequest.shipperIdOrEmail =
            participants.shipper.resolveUserIdentifier()
        createBillOfLadingRequest.receiverIdOrEmail =
            participants.receiver.resolveUserIdentifier()
        createBillOfLadingRequest.shipperAgentIdOrEmail =
            participants.agent.resolveUserIdentifier()
        createBillOfLadingRequest.fields =
            CreateBillOfLadingRequest.Fields(additionalInfo.freight)
        viewModel.createBL(createBillOfLadingRequest)
    }
}
