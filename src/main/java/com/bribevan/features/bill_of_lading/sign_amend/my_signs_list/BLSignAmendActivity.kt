/*
 * Shows the list of fields that the user can sign, comment on or amend for one bill of lading. Two
 * view models feed it. ShareDetailsViewModel loads the details, which are handed to
 * SignsListAdapter. SignAmendViewModel carries out sign and comment actions. Each successful
 * action, and each amend screen that returns RESULT_OK, triggers downloadBLDetails, so the list is
 * rebuilt from fresh details. Result LiveData is reset to null after it is handled, so that a
 * value is not shown again.
 */
package com.bribevan.features.bill_of_lading.sign_amend.my_signs_list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel
import com.bribevan.features.bill_of_lading.c.CommentDialog as BLCommentDialogFragment
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity
import dagger.android.AndroidInjection
import java.io.IOException
import javax.inject.Inject

/**
 * Implements the adapter's row callbacks and the comment dialog's listener, so the rows and the
 * dialog report back to this activity.
 */
class BLSignAmendActivity : ServiceBoundActivity(R.layout.activity_bl_sign_amend),
        Refreshable,
        SignsListAdapter.Interactions,
        BLCommentDialogFragment.CommentListener {

    @Inject
    lateinit var viewModelFactory: SignAmendViewModel.SignAmendViewModelFactory

    @Inject
    lateinit var shareDetailsViewModel: ShareDetailsViewModel
    private lateinit var signAdapter: SignsListAdapter
    /**
     * The delegate is lazy and reads viewModelFactory on first use, so injection must have run
     * before any observer touches viewModel.
     */
    private val viewModel: SignAmendViewModel by viewModels { viewModelFactory }

    /**
     * Errors are handled only when ApiClient.handleApiError returns true. An IOException gets a
     * snackbar with a retry action that replays the view model's last request; other errors get a
     * plain snackbar.
     */
    private fun observeErrors() = viewModel.errorMessage.observe(this) { e: Throwable? ->
        if (e != null) {
            if (ApiClient.handleApiError(this@BLSignAmendActivity, e)) {
                val group: View = findViewById(ViewIds.vProgressGroup)
                if (e is IOException) {
                    ViewUtils.showErrorSnackbarWithAction(rootView = group,
                            e = e,
                            action = { viewModel.retryLastRequest() })
                } else {
                    ViewUtils.showErrorSnackbar(group, e)
                }
            }
        }
    }

    /**
     * The two progress observers each pass their own new value together with the other model's
     * current value. The indicator therefore reflects both loads, whichever one changes.
     */
    private fun observeSignProgress() = viewModel.showProgress.observe(this) { showProgress ->
        ViewUtils.setProgressVisible(this@BLSignAmendActivity,
                showProgress,
                shareDetailsViewModel.showProgress.value)
    }

    private fun observeDetailsProgress() = shareDetailsViewModel.showProgress.observe(this) { showProgress ->
        ViewUtils.setProgressVisible(this@BLSignAmendActivity,
                showProgress,
                viewModel.showProgress.value)
    }

    private fun observeUpdates() = shareDetailsViewModel.haveUpdatesLiveData.observe(this) { haveUpdates ->
        if (haveUpdates != null) {
            if (!TextUtils.isEmpty(haveUpdates.message)) {
                Toast.makeText(this, haveUpdates.message, Toast.LENGTH_LONG).show()
            }
            // Clearing the value stops the toast from reappearing when the LiveData redelivers its
            // last value, for example after a configuration change.
            shareDetailsViewModel.haveUpdatesLiveData.value = null
        }
    }

    private fun observeDetails() = shareDetailsViewModel.getDetailsLiveData().observe(this) { details ->
        if (details != null) {
            showDetails(details)
        }
    }

    /**
     * A posted comment shows its message and reloads the details, so the list reflects the new
     * comment. The value is then cleared so it is handled once.
     */
    private fun observeCommentResult() = viewModel.commentResult.observe(this) { response: MessageResponse? ->
        if (response != null) {
            Toast.makeText(this, response.message, Toast.LENGTH_LONG).show()
            shareDetailsViewModel.downloadBLDetails()
            viewModel.commentResult.value = null
        }
    }

    /**
     * Works like the comment result, but with a short toast shown on the application context.
     */
    private fun observeSignResult() = viewModel.signResult.observe(this) { response: MessageResponse? ->
        if (response != null) {
            Toast.makeText(applicationContext, response.message, Toast.LENGTH_SHORT).show()
            shareDetailsViewModel.downloadBLDetails()
            viewModel.signResult.value = null
        }
    }

    /**
     * Unlike observeErrors, every handled details error gets a retry action, whatever its type.
     */
    private fun observeDetailsErrors() = shareDetailsViewModel.errorMessage.observe(this) { e: Throwable? ->
        if (e != null) {
            if (ApiClient.handleApiError(this@BLSignAmendActivity, e)) {
                val group: View = findViewById(ViewIds.vProgressGroup)
                ViewUtils.showErrorSnackbarWithAction(rootView = group,
                        e = e,
                        action = { shareDetailsViewModel.retryLastRequest() })
            }
        }
    }

    /**
     * myParticipant must be set by the time details arrive; if it is null, the !! throws.
     */
    private fun showDetails(it: BillOfLadingDetails) {
        signAdapter.setData(it,
                shareDetailsViewModel.myRoles,
                shareDetailsViewModel.myParticipant!!)
    }

    /**
     * The progress group is hidden here and shown again by onRefreshed.
     */
    override fun reset() {
        val group: View = findViewById(ViewIds.vProgressGroup)
        group.hide()
    }

    override fun onFieldNameClicked(fieldType: String) {
        BLFieldViewerActivity.start(this,
                shareDetailsViewModel.billOfLadingId,
                fieldType)
    }

    override fun onRefreshed() {
        val group: View = findViewById(ViewIds.vProgressGroup)
        group.show()
    }

    override fun onCommentEntered(comment: String) {
        viewModel.addComment(comment)
    }

    /**
     * The item is handed to the view model before the dialog opens, because onCommentEntered later
     * passes only the comment text.
     */
    override fun onCommentClicked(item: SignAmendModel) {
        viewModel.setLastSignAmendModel(item)
        val dialog: DialogFragment = BLCommentDialogFragment()
        dialog.isCancelable = true
        dialog.show(supportFragmentManager, "BLCommentDialogFragment")
    }

    /**
     * Started for a result so that onActivityResult can reload the details after a successful
     * amendment.
     */
    override fun onAmendClicked(item: SignAmendModel) {
        startActivityForResult(
                BLFieldAmendActivity.createIntent(
                        this,
                        shareDetailsViewModel.billOfLadingId,
                        item.fieldName,
                        item.mutableField
                ),
                REQUEST_CODE_AMEND_FIELD
        )
    }

    override fun onSignClicked(item: SignAmendModel) {
        viewModel.sign(item)
    }

    /**
     * Only RESULT_OK for the amend request triggers a reload; a cancelled amend changes nothing.
     * Other request codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_AMEND_FIELD -> if (resultCode == RESULT_OK) {
                shareDetailsViewModel.downloadBLDetails()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection runs before super.onCreate, so the injected fields are set before anything
        // else in the lifecycle uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_your_sign_amend)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The adapter is created before the observers are registered, because showDetails writes
        // into it.
        signAdapter = SignsListAdapter(this, interactions = this)
        val signsList = findViewById<RecyclerView>(ViewIds.signsList)
        signsList.layoutManager = LinearLayoutManager(this)
        signsList.setHasFixedSize(true)
        signsList.adapter = signAdapter
        // Observers are registered once in onCreate and are bound to this activity's lifecycle.
        observeSignProgress()
        observeErrors()
        observeDetailsProgress()
        observeDetailsErrors()
        observeDetails()
        observeUpdates()
        observeSignResult()
        observeCommentResult()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back, unless the activity is already finishing.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the intent that opens this screen for a given bill of lading id.
     */
    companion object Launcher {
        /**
         * Identifies the amend screen's result in onActivityResult.
         */
        private const val REQUEST_CODE_AMEND_FIELD = 1

        fun createIntent(context: Context, billOfLadingId: String): Intent {
            return Intent(context, BLSignAmendActivity::class.java).apply {
                // The id is passed under the extra key "KEY_BL_ID".
                putExtra("KEY_BL_ID", billOfLadingId)
            }
        }

        fun start(context: Context, billOfLadingId: String) {
            context.startActivity(createIntent(context, billOfLadingId))
        }
    }
}
