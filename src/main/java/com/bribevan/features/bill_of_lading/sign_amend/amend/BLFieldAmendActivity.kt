/*
 * A screen for changing one field of a bill of lading and sending that change with a comment.
 * onCreate picks an editing fragment from fieldType and places it under FRAGMENT_TAG. The done
 * menu item asks that fragment, through AmendValue, whether it can be amended, and if so opens
 * AmendCommentDialogFragment. The dialog calls back onCommentEntered, which passes the fragment's
 * value and the comment to BLFieldAmendViewModel.sendAmend. The view model's progress, error and
 * response LiveData drive the progress view, a retry snackbar and, on a response, a toast followed
 * by finishing with RESULT_OK.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.responses.MessageResponse
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

class BLFieldAmendActivity : ServiceBoundActivity(R.layout.activity_bl_field_amend),
        HasAndroidInjector, Refreshable, AmendCommentDialogFragment.CommentListener {


    /**
     * mutableField and fieldType must be assigned before onCreate uses them on a first launch.
     * Reading a lateinit property before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mutableField: MutableField<*, *>
    lateinit var viewModelFactory: BLFieldAmendViewModel.AmendViewModelFactory
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>
    lateinit var fieldType: String


    /**
     * The view model is created lazily on first access, so viewModelFactory must already be set by
     * then.
     */
    private val viewModel: BLFieldAmendViewModel by viewModels { viewModelFactory }

    private fun showFieldFragment(fieldType: String, mutableField: MutableField<*, *>) {
        // Each known type maps to its editing fragment, and each fragment is told which type it
        // edits. The three company fields share AmendCompaniesFragment, and POL and POD share
        // PortAmendFragment. An unmatched type adds no fragment, so currentAmendFragment later
        // finds nothing under FRAGMENT_TAG.
        when (fieldType) {
            "notifyCompanies" -> {
                replaceFragment(AmendCompaniesFragment.create(fieldType, mutableField))
            }
            "consigneeCompany" -> {
                replaceFragment(AmendCompaniesFragment.create(fieldType, mutableField))
            }
            "shipperCompany" -> {
                replaceFragment(AmendCompaniesFragment.create(fieldType, mutableField))
            }
            "laycan" -> {
                replaceFragment(LaycanFragment.create(fieldType, mutableField))
            }
            "dateShippedOnBoard" -> {
                replaceFragment(DateShippedOnBoardFragment.create(fieldType, mutableField))
            }
            "freight" -> {
                replaceFragment(FreightFragment.create(fieldType, mutableField))

            }
            "POL" -> {
                replaceFragment(PortAmendFragment.create(fieldType, mutableField))
            }
            "POD" -> {
                replaceFragment(PortAmendFragment.create(fieldType, mutableField))
            }
            "cargo" -> {
                replaceFragment(BLAmendCargoFragment.create(fieldType, mutableField))
            }

            "remarks" -> {
                replaceFragment(RemarksAmendFragment.create(fieldType, mutableField))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        // dagger-android expects activity injection to run before super.onCreate, so the members
        // are in place before any restored fragments attach.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the editing fragment itself. Replacing it
        // again would throw away what the user had entered.
        if (savedInstanceState == null) {
            showFieldFragment(fieldType, mutableField)
        }
        observeProgress()
        observeErrors()
        observeMessages()
    }

    private fun showCommentDialog() {
        val dialog = AmendCommentDialogFragment()
        dialog.isCancelable = true
        dialog.show(supportFragmentManager, "BLAmendCommentDialogFragment")
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { throwable -> handleError(throwable) }
    }

    private fun handleError(throwable: Throwable?) {
        // The snackbar appears only when there is a throwable and ApiClient.handleApiError returns
        // true. Its action calls retryLastRequest.
        if (throwable != null && ApiClient.handleApiError(this, throwable)) {
            ViewUtils.showErrorSnackbarWithAction(findViewById(ViewIds.vProgressGroup), throwable) {
                viewModel.retryLastRequest()
            }
        }
    }

    private fun observeMessages() {
        viewModel.response.observe(this) { messageResponse -> handleMessage(messageResponse) }
    }

    private fun handleMessage(messageResponse: MessageResponse?) {
        // A non-null response is treated as success: its message is shown, RESULT_OK is set for
        // the caller and the screen closes.
        messageResponse?.let {
            Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    private fun observeProgress() {
        viewModel.showProgress.observe(this) { visible -> handleProgress(visible) }
    }

    private fun handleProgress(visible: Boolean?) {
        ViewUtils.setProgressVisible(this, visible!!)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_bl_field_amend, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isFinishing) {
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }
                R.id.done -> {
                    val currentAmendFragment = currentAmendFragment()
                    // The comment dialog opens only when the fragment reports that it can be
                    // amended. The item is consumed either way.
                    if (currentAmendFragment.isAmendable())
                        showCommentDialog()
                    return true
                }
                else -> Unit
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun replaceFragment(fragment: Fragment) {
        // Every editing fragment uses the same tag, so currentAmendFragment can find whichever one
        // is showing.
        supportFragmentManager.beginTransaction().replace(R.id.vContainer, fragment, FRAGMENT_TAG).commit()
    }

    /**
     * The cast throws if no fragment is under FRAGMENT_TAG or it does not implement
     * AmendValue.
     */
    private fun currentAmendFragment() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as AmendValue

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    /**
     * These are the Refreshable callbacks: onRefreshed shows vProgressGroup and reset hides it.
     */
    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()

    }

    override fun onCommentEntered(comment: String) {
        val t = currentAmendFragment()
        // getValue is forced non-null, so a fragment that returns null here throws before anything
        // is sent.
        val value = t.getValue()!!
        AppLogger.logMessage("comment: %s\n value:%s".format(comment, value.toString()))

        viewModel.sendAmend(value, comment)
    }

    companion object {
        private const val KEY_BL_ID: String = "KEY_BL_ID"
        private const val KEY_FIELD_TYPE = "KEY_FIELD_TYPE"
        private const val KEY_MUTABLE_FIELD = "KEY_MUTABLE_FIELD"

        private const val FRAGMENT_TAG = "FRAGMENT_TAG"

        /**
         * Bundles the bill of lading id, the field type and the field into extras. MutableField
         * must match a Serializable or Parcelable putExtra overload for this call to compile.
         */
        fun createIntent(context: Context, billOfLadingId: String,
                         fieldType: String, mutableField: MutableField<*, *>): Intent {
            return Intent(context, BLFieldAmendActivity::class.java).apply {
                putExtra(KEY_BL_ID, billOfLadingId)
                putExtra(KEY_FIELD_TYPE, fieldType)
                putExtra(KEY_MUTABLE_FIELD, mutableField)
            }
        }
    }

}
