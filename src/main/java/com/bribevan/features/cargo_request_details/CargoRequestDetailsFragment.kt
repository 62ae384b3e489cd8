/*
 * Shows the details of a cargo request for a viewer who does not own it, so rendering is always
 * bound with isMy = false. newInstance packs the details, optional comments, optional original
 * mail and a hide-chat flag into the arguments, and onCreate reads them back before onViewCreated
 * wires the click handlers and hands drawing to MyCargoDetailsFragment.Factory.bind. File
 * downloads first check the storage permission; if it is missing, the file is kept in pendingFile
 * and the download is retried in onRequestPermissionsResult. The header and the scroll toggle both
 * switch the scroll area between full height and a 42dp strip with a 200 ms bounds transition.
 */
package com.bribevan.features.cargo_request_details

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.base.BaseFragment
import app.common.AppLogger
import app.common.Session
import app.common.UiHelper
import app.common.hide
import app.common.hideKeyboard
import app.core.ui.terms.voyage.VoyageTermsFragment
import app.util.AttachmentManager
import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.cargo_details.CompanyResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.OriginalMail
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.my_cargo_requests.details.main.MyCargoDetailsFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_cargo_request.*
import kotlinx.android.synthetic.main.fragment_cargo_request.view.*
import org.jetbrains.anko.dip

class CargoRequestDetailsFragment : BaseFragment(R.layout.fragment_cargo_request) {

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var fileProviderHelper: AttachmentManager

    /**
     * Set only in onCreate from the arguments, so every later lifecycle method and click handler
     * relies on onCreate having run.
     */
    private lateinit var detailsResponse: MonitorCargoDetailsResponse
    private var hideChat: Boolean = false


    // This is used temporarily when permissions are asked to remember which file to download once permissions are granted.
    private var pendingFile: RemoteFile? = null

    /**
     * Optional; passed as-is to every bind call and never read here otherwise.
     */
    private var comments: Comments? = null

    // [START] --- Lifecycle methods ---
    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()

        // The chat icon is hidden when the caller asks for it or when the request was added by the
        // user and is not a client request, e.g. isAddedByUser = true with isClientRequest = false
        // hides it.
        if (hideChat || (detailsResponse.isAddedByUser && !detailsResponse.isClientRequest)) {
            details.ivChat.hide()
        }

        // Fills the included details layout from detailsResponse; the same call is repeated after
        // a company change so the view reflects the new account.
        MyCargoDetailsFragment.Factory.bind(
            requireActivity(),
            session,
            details,
            detailsResponse,
            isMy = false,
            comments = comments,
            mail = originalMail
        )
    }
    /**
     * Read from the "KEY_CARGO_MAIL" argument in onCreate and passed through to bind.
     */
    private var originalMail: OriginalMail?=null

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Arguments without parcelable details mean the fragment was not built through
        // newInstance, so creation stops here.
        detailsResponse = arguments?.getParcelable(KEY_CARGO_DETAILS)
            ?: throw RuntimeException("Please use newInstance!")
        // The literal keys match the values of KEY_CARGO_COMMENTS and KEY_CARGO_MAIL in the
        // companion object.
        comments= arguments?.getParcelable("KEY_CARGO_COMMENTS")
        originalMail= arguments?.getParcelable("KEY_CARGO_MAIL")
        hideChat = requireArguments().getBoolean(KEY_HIDE_CHAT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.cargo)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so session and fileProviderHelper are set before
        // any later lifecycle method uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_CHANGE_COMPANY) {
            // Null when no result data came back, in which case the account is still replaced with
            // a null company name.
            val company = data?.getStringExtra("key_account")

            detailsResponse.apply {
                // Only the second field of the new CompanyResponse carries data; the first is
                // empty and the third is null.
                this.account = CompanyResponse("", company, null)
            }

            MyCargoDetailsFragment.Factory.bind(
                requireActivity(),
                session,
                details,
                detailsResponse,
                isMy = false,
                comments = comments,
                mail = originalMail
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == RC_WRITE_EXTERNAL_STORAGE) {
            AppLogger.logDebug("Received response for WRITE_EXTERNAL_STORAGE permission request.")

            // Check if the only required permission has been granted
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // WRITE_EXTERNAL_STORAGE permission has been granted, retry the pending download
                downloadFile(pendingFile)
            } else {
                AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
                // The snackbar is anchored to the details view and tinted with the app's green
                // colour.
                Snackbar.make(details, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                    .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.main_deck_green))
                    .show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // [END] --- Lifecycle methods ---

    // [START] --- View methods ---
    private fun bindClickListeners() {
        // Each handler has the (View) -> Unit shape that a method reference needs to act as a
        // click listener.
        details.ivChat.setOnClickListener(::openChat)
        details.tvReadTerms.setOnClickListener(::showTerms)
        details.tvContract.setOnClickListener(::downloadContract)
        details.vScrollToggle.setOnClickListener(::onScrollToggleClick)
        details.vHeader.setOnClickListener(::onHeaderToggleClick)
    }
    // [END] --- View methods ---


    // [START] --- Click handler methods ---
    private fun openChat(view: View) {
        // For client requests the chat goes to realUser; if realUser is null nothing opens and the
        // return still stops any fallback to addedBy.
        if (detailsResponse.isClientRequest) {
            detailsResponse.realUser?.let {
                ChatMessagesActivity.startByRefNo(
                    requireActivity(),
                    detailsResponse.refNo,
                    it.id
                )
            }
            return
        }

        detailsResponse.addedBy.let {
            ChatMessagesActivity.startByRefNo(
                requireActivity(),
                detailsResponse.refNo,
                it.id
            )
        }
    }

    private fun showTerms(view: View) {
        val fragment = VoyageTermsFragment.newInstance(detailsResponse.terms)
        showFragment(fragment)
    }

    private fun downloadContract(view: View) {
        // The "Contract" id below is what downloadFile uses to send this file to downloadContract
        // instead of downloadAttachment.
        val fileName = UiHelper.toContractFileName(detailsResponse.contract.name)

        downloadFile(
            RemoteFile(
                id = "Contract",
                name = fileName,
                url = UiHelper.getContractUrl(fileName)
            )
        )
    }

    private fun onScrollToggleClick(view: View) {
        // The 300 px threshold sits above the collapsed height: 42dp at density 3 is 126 px, so a
        // collapsed area measures under 300 and expands, while a taller one collapses.
        if (details.vRootScroll.measuredHeight > 300) {
            collapseDetails()
        } else {
            expandDetails()
        }
    }

    private fun onHeaderToggleClick(view: View) {
        // Same decision as the scroll toggle, so tapping the header and tapping the toggle behave
        // the same way.
        if (details.vRootScroll.measuredHeight > 300) {
            collapseDetails()
        } else {
            expandDetails()
        }
    }

    // [END] --- Click handler methods ---

    private fun downloadFile(remoteFile: RemoteFile?) {
        // Without the permission the file is only remembered, and a later call before the result
        // arrives overwrites it; the result handler then retries with whatever file is stored.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Memorize pending file
            pendingFile = remoteFile
            // Request WRITE_EXTERNAL_STORAGE permission
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), RC_WRITE_EXTERNAL_STORAGE)
        } else {
            // A null file skips both download paths.
            remoteFile?.apply {
                if (this.id == "Contract") {
                    fileProviderHelper.downloadContract(this)
                } else {
                    fileProviderHelper.downloadAttachment(this)
                }
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        // Skipped when the fragment is not visible; otherwise the terms replace the vContainer
        // content in the parent manager and are added to the back stack, so pressing back returns
        // here.
        if (isVisible) {
            parentFragmentManager.beginTransaction()
                .replace(R.id.vContainer, fragment, FRAGMENT_TAG)
                .addToBackStack(null)
                .commit()
        }
    }

    // [START] --- View methods ---

    private fun expandDetails() {
        with(details) {
            // Clearing focus and hiding the keyboard keeps the freight index field from holding
            // the keyboard open while the area resizes.
            edFreightIndex.clearFocus()
            // Hide keyboard
            edFreightIndex.hideKeyboard(requireActivity())

            // Expand
            val defaultTransition = TransitionSet()
            defaultTransition.addTransition(ChangeBounds())
            defaultTransition.duration = 200
            defaultTransition.interpolator = DecelerateInterpolator()
            // The delayed transition must start before the layout params change so that
            // ChangeBounds captures the old bounds and animates to the new ones on the next layout
            // pass.
            TransitionManager.beginDelayedTransition(this@CargoRequestDetailsFragment.vRootScroll.parent as LinearLayout, defaultTransition)
            // Rotating by 180 on every call makes expand and collapse alternate the icon's
            // direction instead of setting a fixed angle.
            ivScrollToggle.animate().rotationBy(180f)
            vRootScroll.layoutParams.apply {
                // MATCH_PARENT lets the scroll area fill the remaining space of its LinearLayout
                // parent.
                height = ViewGroup.LayoutParams.MATCH_PARENT
                vRootScroll.layoutParams = this
            }
            vRootScroll.requestLayout()
        }
    }

    private fun collapseDetails() {
        with(details) {
            edFreightIndex.clearFocus()
            // Hide keyboard
            edFreightIndex.hideKeyboard(requireActivity())

            // Collapse
            val defaultTransition = TransitionSet().apply {
                addTransition(ChangeBounds())
                duration = 200
                interpolator = DecelerateInterpolator()
            }
            TransitionManager.beginDelayedTransition(this@CargoRequestDetailsFragment.vRootScroll.parent as LinearLayout, defaultTransition)
            ivScrollToggle.animate().rotationBy(180f)
            // Scrolling back to the top first makes the 42dp strip show the start of the content.
            vRootScroll.scrollTo(0, 0)
            vRootScroll.layoutParams.apply {
                // The existing params object is changed in place, and the requestLayout call below
                // applies the new height.
                height = requireActivity().dip(42)
            }
            vRootScroll.requestLayout()
        }
    }
    // [END] --- View methods ---

    companion object {
        private const val KEY_CARGO_DETAILS = "KEY_CARGO_DETAILS"
        private const val KEY_HIDE_CHAT = "KEY_HIDE_CHAT"
        private const val KEY_CARGO_COMMENTS = "KEY_CARGO_COMMENTS"
        private const val KEY_CARGO_MAIL = "KEY_CARGO_MAIL"
        private const val FRAGMENT_TAG = "FRAGMENT_TAG"
        private const val RC_CHANGE_COMPANY = 111
        private const val RC_WRITE_EXTERNAL_STORAGE = 1

        /**
         * hideChat defaults to false, so callers that leave it out keep the chat icon unless the
         * ownership rule in onViewCreated hides it.
         */
        fun newInstance(detailsResponse: MonitorCargoDetailsResponse, comments: Comments?, mail:OriginalMail?, hideChat: Boolean = false): CargoRequestDetailsFragment {
            val fragment = CargoRequestDetailsFragment()
            fragment.arguments = bundleOf(
                KEY_CARGO_DETAILS to detailsResponse,
                KEY_HIDE_CHAT to hideChat,
                KEY_CARGO_COMMENTS to comments,
                KEY_CARGO_MAIL to mail
            )
            return fragment
        }
    }
}
