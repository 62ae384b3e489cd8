/*
 * Shows the full details of one cargo request and lets the user act on it: change the freight
 * idea, view ports, terms, contract, comments and the original mail, or delete the request. The
 * companion's bind pushes the injected MonitorCargoDetailsResponse into the "details" view. It
 * fills text, builds port and cargo rows, and wires click handlers that open fragments, dialogs or
 * activities. The fragment itself adds the terms, contract, expand and mail handlers and the
 * delete and calculator menu actions, and it observes the view model's progress, error and
 * delete-result streams. Contract downloads need write-storage permission, and the requested file
 * waits in pendingFile until the permission result arrives.
 */
package com.bribevan.features.my_cargo_requests.details.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.cargo_request.CargoItem
import com.bribevan.data.network.models.cargo_request.cargo_details.BaseCargoDetailsResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.OriginalMail
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.features.calculator.main.CalcMainFragment
import com.bribevan.features.cargo_request_details.CargoRequestActivity
import com.bribevan.features.cargo_request_details.cargo_summary.CargoDetailsFragment
import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeActivity
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.base.ServiceBoundActivity
import app.core.ui.terms.voyage.VoyageTermsFragment
import app.util.AttachmentManager
import app.util.DateUtils
import app.util.ViewUtils
import app.contracts.Refreshable
import app.common.Session
import app.common.TextFormatter
import app.common.UiHelper
import app.common.AppLogger
import app.common.DateFormatType
import app.common.formatCurrency
import app.common.formatDecimalOrDefault
import app.common.hide
import app.common.hideKeyboard
import app.common.show
import app.common.toDateString
import dagger.android.support.AndroidSupportInjection
import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

/**
 * The Refreshable hooks, onRefreshed and reset, switch the progress group and the delete menu item
 * together.
 */
class MyCargoDetailsFragment : BaseFragment(R.layout.fragment_my_cargo_request), Refreshable {
    /**
     * The companion is named Factory and holds the constructor plus stateless binding helpers.
     * bind is public, so another screen can fill the same details layout from any
     * BaseCargoDetailsResponse.
     */
    companion object Factory {
        /**
         * The three values go into the argument bundle under fixed keys. onCreate reads the
         * comments and mail back under the same keys, so renaming a key on one side breaks the
         * other.
         */
        fun newInstance(myCargoDetailsResponse: MonitorCargoDetailsResponse, comments: Comments?, item: OriginalMail?): MyCargoDetailsFragment {
            val args = bundleOf(
                    "KEY_CARGO_DETAILS" to myCargoDetailsResponse,
                    "KEY_CARGO_COMMENTS" to comments,
                    "KEY_CARGO_MAIL" to item)
            val fragment = MyCargoDetailsFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Inflates one port row and appends it to parent. The conditions link is hidden when
         * details is null or empty, but its click listener is still set. The port text comes from
         * TextFormatter.portLink, and LinkMovementMethod makes any link spans in it respond to
         * taps.
         */
        private fun addPortItem(activity: Activity, parent: ViewGroup, port: SimplePortReference, isOneOf: Boolean, details: String?, readinessDate: Date?, cancellingDate: Date?) {
            val portItemBinding = View.inflate(activity, R.layout.cargo_details_port_item, null) as RelativeLayout

            val vPortInfo = portItemBinding.findViewById<TextView>(ViewIds.tvPortInfo)
            val vConditions = portItemBinding.findViewById<TextView>(ViewIds.tvConditions)
            if (details == null || details.isEmpty()) {
                vConditions.hide()
            }
            ViewUtils.underline(vConditions)
            vConditions.setOnClickListener { view -> showConditions(activity, port, details, view) }

            vPortInfo.text = TextFormatter.portLink(activity, port, isOneOf, details, readinessDate, cancellingDate)
            vPortInfo.movementMethod = LinkMovementMethod.getInstance()
            parent.addView(portItemBinding)
        }

        /**
         * Shows a plain dialog titled with the port name and the raw details text, with one OK
         * button that only dismisses it.
         */
        private fun showConditions(activity: Activity, port: SimplePortReference, details: String?, view: View) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
            builder.setTitle("Conditions for ${port.name}")
                    .setMessage(details)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        }

        /**
         * Users without a paid product go to the subscribe screen instead. Paid users open
         * SelectAccountNameActivity for this cargo id if any of three things holds: no account is
         * set, the channel is "company", or the user is not internal. An internal user on a
         * request that already has an account and another channel gets no action. The result
         * returns to the activity under request code 111.
         */
        private fun openAccountSelection(session: Session, response: BaseCargoDetailsResponse, activity: Activity, view: View) {
            if (session.hasPaidProduct()) {
                if (response.account?.name == null || response.computedChannel == "company" || !isInternalUser(session)) {
                    val i = activity.intentFor<SelectAccountNameActivity>("cargo_id" to response.id)
                    ActivityCompat.startActivityForResult(activity, i, 111, null)
                }
            } else {
                NeedSubscribeActivity.start(activity)
            }
        }

        /**
         * Sends only users without a paid product to the subscribe screen; for paid users a tap on
         * the company name does nothing.
         */
        private fun requireSubscription(session: Session, activity: Activity, view: View) {
            if (!session.hasPaidProduct()) {
                NeedSubscribeActivity.start(activity)
            }
        }

        /**
         * Replaces the activity's vContainer with a summary of this one cargo item. The change
         * goes on the back stack so Back returns here. The activity must be a
         * ServiceBoundActivity, or the cast throws.
         */
        private fun openCargoItem(activity: Activity, item: CargoItem, view: View) {
            val fragmentManager = (activity as ServiceBoundActivity).supportFragmentManager
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.vContainer, CargoDetailsFragment.newInstance(arrayListOf(item)), "FRAGMENT_TAG")
            transaction.addToBackStack(null)
            transaction.commit()
        }

        /**
         * Uses the same replace-and-back-stack pattern as openCargoItem to open the comments
         * screen for this request, passing whatever Comments it was given, which may be null.
         */
        private fun openComments(activity: Activity, response: BaseCargoDetailsResponse, comments: Comments?, view: View) {
            val fragmentManager = (activity as ServiceBoundActivity).supportFragmentManager
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.vContainer, CargoCommentsFragment.newInstance(response.id, comments), "FRAGMENT_TAG")
            transaction.addToBackStack(null)
            transaction.commit()
        }

        /**
         * Fills the freight index and freight idea fields and wires the save flow. The idea field
         * is editable only when the server marks it canEdit and the user has a paid product. Users
         * without one see both fields masked as "*****" and blurred.
         */
        private fun bindFreightFields(activity: Activity, parent: View, response: BaseCargoDetailsResponse, session: Session) {
            parent.findViewById<FrameLayout>(ViewIds.layoutFreightIndexInfo).setOnClickListener { showFreightInfo(activity, it) }
            response.avgRate?.value?.let { parent.findViewById<EditText>(ViewIds.edFreightIndex).setText(it.toDouble().formatCurrency()) }
            response.freightIdea?.value?.let { parent.findViewById<EditText>(ViewIds.edFreightIdea).setText(it.toDouble().formatCurrency()) }
            parent.findViewById<EditText>(ViewIds.edFreightIdea).isEnabled = response.freightIdea?.canEdit == true

            if (!session.hasPaidProduct()) {
                parent.findViewById<EditText>(ViewIds.edFreightIdea).isEnabled = false
                parent.findViewById<EditText>(ViewIds.edFreightIdea).setText("*****")
                parent.findViewById<EditText>(ViewIds.edFreightIndex).setText("*****")
                ViewUtils.blurEditTexts(parent.findViewById(ViewIds.edFreightIdea), parent.findViewById(ViewIds.edFreightIndex))
            }

            // handling price changes
            parent.findViewById<EditText>(ViewIds.edFreightIdea).addTextChangedListener(object : TextWatcher {
                // Any edit reveals the save button, including the setText in the save handler. The
                // watcher is attached after the initial setText calls above, so filling the fields
                // does not show it.
                override fun afterTextChanged(s: Editable?) {
                    if (parent.findViewById<TextView>(ViewIds.tvSaveFreightIdea).visibility != View.VISIBLE) {
                        parent.findViewById<TextView>(ViewIds.tvSaveFreightIdea).show()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })


            val vSave = parent.findViewById<TextView>(ViewIds.tvSaveFreightIdea)
            // The new price goes to whichever of MyCargoRequestActivity or CargoRequestActivity
            // hosts the view; with any other host the second cast throws.
            ViewUtils.setSafeClick(vSave) {
                val vFreightIdea = parent.findViewById<EditText>(ViewIds.edFreightIdea)
                // Parses the text after dropping spaces and turning commas into dots, so "1 234,5"
                // becomes 1234.5. Text that still isn't a number gives null.
                var newPrice = vFreightIdea.text.toString()
                        .replace(" ", "")
                        .replace(",", ".")
                        .toDoubleOrNull()

                // Caps large values, so an entry of 5e12 is shown and sent as 1e12.
                if (newPrice != null && newPrice > 1e12) {
                    newPrice = 1e12
                }

                // The text is rewritten before the button is hidden, because setText fires the
                // watcher and shows the button again. Swapping these two steps would leave the
                // button visible.
                parent.findViewById<EditText>(ViewIds.edFreightIdea).setText(newPrice.formatCurrency())
                parent.findViewById<EditText>(ViewIds.edFreightIdea).clearFocus()
                parent.findViewById<TextView>(ViewIds.tvSaveFreightIdea).visibility = View.INVISIBLE
                (activity as? MyCargoRequestActivity)?.updatePrice(response.id, newPrice)
                    ?: (activity as CargoRequestActivity).updatePrice(response.id, newPrice)
            }
            // Posting delays the hide until queued work has run, so the button ends up hidden even
            // if text set during this pass fired the watcher.
            parent.findViewById<TextView>(ViewIds.tvSaveFreightIdea).post {
                hideSaveButton(parent)
            }
        }

        /**
         * Static information dialog about the freight index, shown when its info area is tapped.
         */
        private fun showFreightInfo(activity: Activity, view: View) {
            val builder = android.app.AlertDialog.Builder(activity)
            builder.setTitle(R.string.info)
            builder.setMessage(R.string.freight_index_info)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.create().show()
        }

        private fun hideSaveButton(parent: View) {
            parent.findViewById<TextView>(ViewIds.tvSaveFreightIdea).visibility = View.INVISIBLE
        }

        /**
         * Removes every row except the first child, then adds one row per port. The loop walks
         * from the last index to the first so that each removal does not shift the views still to
         * be removed. With four children it removes 3, 2 and 1 and keeps 0.
         */
        private fun addPorts(activity: Activity, parent: ViewGroup, portsList: ArrayList<MultiPortResponse>?) {
            for ((index, child) in parent.children.withIndex().toList().reversed()) {
                if (index > 0) parent.removeViewAt(index)
            }
            // In each oneOf group, the entry at index 0 is drawn as a main port and later entries
            // get isOneOf true, so a group of three gives false, true, true. Entries with a null
            // port are skipped without changing the flags of the others, so if entry 0 has no
            // port, the first row shown is still marked isOneOf.
            portsList?.forEach { oneMultiPortResponse ->
                val oneOfSize = oneMultiPortResponse.oneOf.size
                if (oneOfSize > 0) {
                    for (i in 0 until oneOfSize) {
                        val isOneOf = i > 0
                        val port = oneMultiPortResponse.oneOf[i]
                        if (port.port != null) {
                            addPortItem(activity,
                                    parent,
                                    port.port!!,
                                    isOneOf,
                                    port.details,
                                    port.readinessDate,
                                    port.cancellingDate)
                        }
                    }
                }
            }
        }

        /**
         * Fills the original-mail block. The subject falls back to "---" when null or empty, and
         * the date uses a fixed pattern with " GMT" appended.
         */
        private fun bindMail(mail: OriginalMail, parent: View) {
            val sub = if (mail.subject == null || mail.subject?.isEmpty() == true) "---" else mail.subject
            val txtDate = DateUtils.formatDate(mail.date, "dd.MM.yyyy, HH:mm") + " GMT"
            // Missing addresses become empty strings. One "from" entry without an address gives ""
            // and triggers the fallback below. Two such entries give ", ", which is not empty and
            // is shown as the sender.
            val from = mail.from.joinToString(", ") { it.address ?: "" }
            val to = mail.to.joinToString(", ") { it.address ?: "" }

            var sender: String = from
            var receiver: String = "---"

            // Falls back to the first address in the sender list, or to empty text.
            if (from.isEmpty()) {
                sender = mail.sender?.firstOrNull()?.address ?: ""
            }

            // With no recipients the field shows "---" in the main deck text colour; otherwise it
            // shows the joined addresses.
            if (to.isEmpty()) {
                parent.findViewById<TextView>(ViewIds.tvMailTo).setTextColor(ContextCompat.getColor(parent.context, R.color.main_deck_text))
            } else {
                receiver = to
            }

            parent.findViewById<TextView>(ViewIds.tvMailRef).text = mail.refNo
            parent.findViewById<TextView>(ViewIds.tvMailDate).text = txtDate
            parent.findViewById<TextView>(ViewIds.tvMailSubject).text = sub
            parent.findViewById<TextView>(ViewIds.tvMailText).text = mail.text
            // ScrollingMovementMethod lets long mail text scroll inside its own TextView.
            parent.findViewById<TextView>(ViewIds.tvMailText).movementMethod = ScrollingMovementMethod()
            parent.findViewById<TextView>(ViewIds.tvMailFrom).text = sender
            parent.findViewById<TextView>(ViewIds.tvMailTo).text = receiver
        }

        /**
         * Loading and discharging ports go into separate groups, and addPorts rebuilds each one.
         */
        private fun bindPorts(activity: Activity, parent: View, response: BaseCargoDetailsResponse) {
            val vLoadingPorts = parent.findViewById<LinearLayout>(ViewIds.vPortsOfLoadingGroup)
            addPorts(activity, vLoadingPorts, response.loadingPorts)

            val vDischargingPorts = parent.findViewById<LinearLayout>(ViewIds.vPortsOfDischargingGroup)
            addPorts(activity, vDischargingPorts, response.unloadingPorts)
        }

        /**
         * Counts the session as internal when its email contains either of two fixed domain
         * strings; a null email counts as not internal.
         */
        private fun isInternalUser(session: Session): Boolean {
            return session.email?.contains("partner-company.example") == true || session.email?.contains("app-maker.example") == true
        }

        /**
         * Fills the details layout from response in one pass: header, account, cargo rows, rates,
         * contract link, commission, ports, comments, freight fields and, when given, the original
         * mail. The cargo container and port groups are emptied before rows are added, so those
         * rows do not pile up when the same view is bound again.
         */
        fun bind(activity: Activity, session: Session, cargoDetailsBinding: View, response: BaseCargoDetailsResponse, isMy: Boolean, comments: Comments?, mail: OriginalMail?) {
            val ldRates = response.ldRates
            val date = response.addedAt.toDateString(DateFormatType.DATE)
            val cargoDetails = response
            val refNo = cargoDetails.refNo
            val contract = response.contract
            val comm = response.comm
            // For a client request the creator shown is the real user's email; otherwise it is the
            // adding company's name. Both pass through ViewUtils.sensitiveTextIfLoggedOut together
            // with the company-name view and the session.
            val addedBy = if (response.isClientRequest) {
                SpannableStringBuilder().append(ViewUtils.sensitiveTextIfLoggedOut(cargoDetails.realUser?.email, cargoDetailsBinding.findViewById(ViewIds.tvCompanyName), session))
            } else {
                SpannableStringBuilder().append(ViewUtils.sensitiveTextIfLoggedOut(cargoDetails.addedBy?.company?.name, cargoDetailsBinding.findViewById(ViewIds.tvCompanyName), session))
            }
            val remaining = DateUtils.getTimeRemainingShort(cargoDetails.cancellingDate)
            // The channel picks the indicator drawable. "broker" and "company" each have their
            // own, and any other value uses the market indicator. The same two channels also hide
            // the offer-freight view below.
            val addedByLogoRes = when (cargoDetails.computedChannel) {
                "broker" -> R.drawable.main_deck_cargo_indicator_client
                "company" -> R.drawable.main_deck_cargo_indicator_my
                else -> R.drawable.main_deck_cargo_indicator_market
            }

            // Users without a paid product get the account name blurred; the name is still set
            // below when present.
            if (!session.hasPaidProduct()) {
                ViewUtils.blurTextViews(cargoDetailsBinding.findViewById(ViewIds.tvAccountName))
            }

            // When there is an account, its name replaces the layout's default text and switches
            // to the normal text colour. Without one, the default text stays.
            cargoDetails.account?.name?.let {
                cargoDetailsBinding.findViewById<TextView>(ViewIds.tvAccountName).text = it
                cargoDetailsBinding.findViewById<TextView>(ViewIds.tvAccountName).setTextColor(activity.getColor(R.color.main_deck_text))
            }

            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvAccountName).setOnClickListener { openAccountSelection(session, response, activity, it) }
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvCompanyName).setOnClickListener { requireSubscription(session, activity, it) }
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvCargo).setCompoundDrawablesWithIntrinsicBounds(addedByLogoRes, 0, 0, 0)
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvCargo).text = cargoDetails.cargo.joinToString(", ") { it.cargoName.toString() }
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvRef).text = "Ref: $refNo"
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvAdded).text = "Added: $date"
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvCompanyName).text = addedBy
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvRemainingTime).text = activity.getString(R.string.remaining_offer_time, remaining)
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvOfferFreight).visibility =
                    if (cargoDetails.computedChannel == "broker" || cargoDetails.computedChannel == "company") View.GONE else View.VISIBLE

            val cargoContainerBinding = cargoDetailsBinding.findViewById<LinearLayout>(ViewIds.vCargoContainer)

            // Each cargo item then gets its own row with its formatted description, and tapping a
            // row opens that item alone through openCargoItem.
            cargoContainerBinding.removeAllViews()
            // add cargo items
            for (cargoItem in cargoDetails.cargo) {
                val view = LayoutInflater.from(activity).inflate(R.layout.view_cargo_item, null)
                view.findViewById<TextView>(ViewIds.tvCargoItem).text = TextFormatter.cargoDescription(cargoItem)
                view.setOnClickListener { openCargoItem(activity, cargoItem, it) }
                cargoDetailsBinding.findViewById<LinearLayout>(ViewIds.vCargoContainer).addView(view)
            }

            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvLoadingRate).text = TextFormatter.rateText(ldRates.loading)
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvDischargingRate).text = TextFormatter.rateText(ldRates.discharging)
            val vTerms = cargoDetailsBinding.findViewById<TextView>(ViewIds.tvTerms)
            ViewUtils.underline(vTerms)
            val vContractName = cargoDetailsBinding.findViewById<TextView>(ViewIds.tvContract)
            // Builds the contract name as link-styled text. The colour and underline spans run
            // from start, which is the length before appending (0 here), to the new length, so
            // they cover exactly the contract name.
            SpannableStringBuilder().apply {
                val spans = arrayOf(
                        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.link_color)),
                        UnderlineSpan()
                )
                val start = length
                append(contract.name)
                spans.forEach { setSpan(it, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
                vContractName.text = this
            }

            // Produces the number, a percent sign and then the deductible word. If
            // formatDecimalOrDefault gives "2.5", a deductible request reads "2.5% Deductable" and
            // any other reads "2.5% " with a trailing space.
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvCommission).text = "%s%% %s".format(
                    comm.formatDecimalOrDefault(), if (response.isDeductible) "Deductable" else "")

            bindPorts(activity, cargoDetailsBinding, response)


            // The label changes only when there is at least one comment, so a null or zero count
            // leaves the layout's text. The click handler below is set in every case.
            comments?.let {
                if (comments.total > 0) {
                    cargoDetailsBinding.findViewById<TextView>(ViewIds.tvComments).text = activity.getString(R.string.comments_, comments.total)
                }
            }
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvComments).setOnClickListener { openComments(activity, response, comments, it) }


            // After the freight fields are set up, focus and keyboard are dropped and the save
            // button is hidden, so the screen opens with no edit in progress.
            bindFreightFields(activity, cargoDetailsBinding, response, session)

            cargoDetailsBinding.findViewById<EditText>(ViewIds.edFreightIdea).clearFocus()
            cargoDetailsBinding.findViewById<EditText>(ViewIds.edFreightIdea).hideKeyboard(activity)
            cargoDetailsBinding.findViewById<TextView>(ViewIds.tvSaveFreightIdea).visibility = View.INVISIBLE

            // The mail block is shown only when a mail is passed; otherwise it keeps its layout
            // visibility.
            mail?.let {
                cargoDetailsBinding.findViewById<RelativeLayout>(ViewIds.layoutOriginalMessage).show()
                bindMail(mail, cargoDetailsBinding)
            }
        }
    }

    /**
     * The response every handler in this fragment shows and acts on, supplied by injection in
     * onAttach.
     */
    @Inject
    lateinit var detailsResponse: MonitorCargoDetailsResponse

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily from the injected factory, so it must not be used before onAttach has run the
     * injection.
     */
    private val viewModel: MyCargoRequestMainViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var fileProviderHelper: AttachmentManager

    /**
     * Set in onCreateOptionsMenu. onRefreshed and reset dereference it with !!, so they rely on
     * the menu having been created first.
     */
    private var deleteMenuItem: MenuItem? = null

    @Inject
    lateinit var session: Session

    private var comments: Comments? = null
    private var originalMail: OriginalMail? = null

    /**
     * Holds the file a download was requested for while write permission was missing;
     * onRequestPermissionsResult retries it after the grant.
     */
    private var pendingFile: RemoteFile? = null

    /**
     * Sets the terms, contract, expand-toggle and original-mail header listeners on the same
     * details view that bind fills.
     */
    private fun bindClickListeners() {
        requireView().findViewById<View>(ViewIds.details).findViewById<TextView>(ViewIds.tvTerms)
                .setOnClickListener { showTerms(it) }
        requireView().findViewById<View>(ViewIds.details).findViewById<TextView>(ViewIds.tvContract)
                .setOnClickListener { downloadContract(it) }
        requireView().findViewById<View>(ViewIds.details).findViewById<FrameLayout>(ViewIds.layoutExpand).setOnClickListener { toggleDetailsClick(it) }
        requireView().findViewById<View>(ViewIds.details).findViewById<RelativeLayout>(ViewIds.layoutOriginalMessage).setOnClickListener { toggleDetailsExpand(it) }
    }

    private fun showTerms(view: View) {
        replaceFragment(VoyageTermsFragment.newInstance(detailsResponse.terms))
    }

    /**
     * Builds a RemoteFile whose id "Contract" routes downloadFile to the contract download. Its
     * name and type are derived from the contract name.
     */
    private fun downloadContract(view: View) {
        val filename = UiHelper.getFileName(detailsResponse.contract.name)
        downloadFile(RemoteFile("Contract", filename, UiHelper.getFileType(filename)))
    }

    /**
     * measuredHeight is in pixels. Above 300, expandDetails shrinks the scroll area to 42 dp;
     * otherwise collapseDetails opens it to MATCH_PARENT, so each tap flips between the two.
     */
    private fun toggleDetailsClick(view: View) {
        val height = requireView().findViewById<View>(ViewIds.details).findViewById<NestedScrollView>(ViewIds.scrollDetails).measuredHeight
        if (height > 300) {
            expandDetails()
        } else {
            collapseDetails()
        }
    }

    /**
     * Runs the same height test as toggleDetailsClick, for taps on the original-mail header.
     */
    private fun toggleDetailsExpand(view: View) {
        val height = requireView().findViewById<View>(ViewIds.details).findViewById<NestedScrollView>(ViewIds.scrollDetails).measuredHeight
        if (height > 300) {
            expandDetails()
        } else {
            collapseDetails()
        }
    }

    /**
     * Does nothing when detached. A Yes answer calls deleteRequest, and the outcome arrives later
     * through deleteResult and handleMessage.
     */
    private fun showDeleteDialog() {
        if (activity != null) {
            val alertDialog = AlertDialog.Builder(requireActivity())
            alertDialog.setTitle("Delete Ref: ${detailsResponse.refNo}")
            alertDialog.setMessage(R.string.question_delete_request)
            alertDialog.setNegativeButton(R.string.no, null)
            alertDialog.setPositiveButton(R.string.yes) { dialogInterface: DialogInterface, i: Int -> deleteRequest(dialogInterface, i) }
            alertDialog.show()
        }
    }

    private fun deleteRequest(dialogInterface: DialogInterface, i: Int) {
        viewModel.deleteMyCargoRequest(detailsResponse.id)
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE, the file is stored in pendingFile and permission is
     * requested with code 1, which onRequestPermissionsResult matches. With permission, id
     * "Contract" selects the contract download and any other id selects the attachment download. A
     * null file does nothing.
     */
    fun downloadFile(file: RemoteFile?) {
        if (ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            pendingFile = file
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1 )
        } else {
            if (file != null) {
                if (file.id == "Contract") {
                    fileProviderHelper.downloadContract(file)
                } else {
                    fileProviderHelper.downloadAttachment(file)
                }
            }
        }
    }

    /**
     * Runs only while visible. It replaces vContainer through the parent fragment manager and adds
     * the change to the back stack, so Back returns to these details.
     */
    private fun replaceFragment(fragment: Fragment) {
        if (isVisible) {
            val fragmentManager: FragmentManager = parentFragmentManager
            fragmentManager.beginTransaction()
                    .replace(R.id.vContainer, fragment, "FRAGMENT_TAG")
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * Drops focus and keyboard, then animates the scroll area's parent over 200 ms as the scroll
     * area grows to MATCH_PARENT, and turns the arrow another 180 degrees.
     */
    private fun collapseDetails() {
        requireView().findViewById<View>(ViewIds.details).findViewById<EditText>(ViewIds.edFreightIndex).clearFocus()
        requireView().findViewById<View>(ViewIds.details).findViewById<EditText>(ViewIds.edFreightIndex).hideKeyboard(requireActivity())

        val transition = TransitionSet().apply {
            addTransition(ChangeBounds())
            setDuration(200)
            setInterpolator(DecelerateInterpolator())
        }
        // beginDelayedTransition has to run before the layout params change so that ChangeBounds
        // can capture the starting bounds.
        TransitionManager.beginDelayedTransition(requireView().findViewById<NestedScrollView>(ViewIds.scrollDetails).parent as LinearLayout, transition)
        requireView().findViewById<View>(ViewIds.details).findViewById<ImageView>(ViewIds.ivExpandArrow).animate().rotationBy(180f)
        val layoutParams = requireView().findViewById<View>(ViewIds.details).findViewById<NestedScrollView>(ViewIds.scrollDetails).layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        requireView().findViewById<View>(ViewIds.details).findViewById<NestedScrollView>(ViewIds.scrollDetails).layoutParams = layoutParams
        requireView().findViewById<View>(ViewIds.details).findViewById<NestedScrollView>(ViewIds.scrollDetails).requestLayout()
    }

    /**
     * Shrinks the scroll area to 42 dp with the same 200 ms transition and arrow rotation. It
     * first scrolls back to the top, so the visible strip shows the start of the content.
     */
    private fun expandDetails() {
        requireView().findViewById<View>(ViewIds.details).findViewById<EditText>(ViewIds.edFreightIndex).clearFocus()
        requireView().findViewById<View>(ViewIds.details).findViewById<EditText>(ViewIds.edFreightIndex).hideKeyboard(requireActivity())

        val transition = TransitionSet().apply {
            addTransition(ChangeBounds())
            setDuration(200)
            setInterpolator(DecelerateInterpolator())
        }
        TransitionManager.beginDelayedTransition(requireView().findViewById<NestedScrollView>(ViewIds.scrollDetails).parent as LinearLayout, transition)
        requireView().findViewById<View>(ViewIds.details).findViewById<ImageView>(ViewIds.ivExpandArrow).animate().rotationBy(180f)
        requireView().findViewById<View>(ViewIds.details).findViewById<NestedScrollView>(ViewIds.scrollDetails).scrollTo(0, 0)
        val layoutParams = requireView().findViewById<View>(ViewIds.details).findViewById<NestedScrollView>(ViewIds.scrollDetails).layoutParams
        // The params object is changed in place and requestLayout applies it, without reassigning
        // layoutParams as collapseDetails does.
        layoutParams.height = requireActivity().dip(42)
        requireView().findViewById<View>(ViewIds.details).findViewById<NestedScrollView>(ViewIds.scrollDetails).requestLayout()
    }

    /**
     * The observers use viewLifecycleOwner, so they stop when the view is destroyed and are
     * registered again in onViewCreated.
     */
    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer(this::handleError))
    }

    /**
     * Ignores null errors. A snackbar appears on the progress group only when
     * ApiClient.handleApiError returns true for the error.
     */
    private fun handleError(e: Throwable?) {
        e?.let {
            if (ApiClient.handleApiError(requireActivity(), it)) {
                ViewUtils.showErrorSnackbar(requireView().findViewById(ViewIds.vProgressGroup), it)
            }
        }
    }

    private fun observeMessages() {
        viewModel.deleteResult.observe(viewLifecycleOwner, Observer(this::handleMessage))
    }

    /**
     * For a non-null delete result, the server message is shown as a toast and the hosting
     * activity finishes with RESULT_OK.
     */
    private fun handleMessage(response: MessageResponse?) {
        if (response != null && activity != null) {
            Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, Observer(this::handleProgress))
    }

    /**
     * What true and false show is decided by ViewUtils.setProgressVisible.
     */
    private fun handleProgress(b: Boolean) {
        ViewUtils.setProgressVisible(this, b)
    }

    /**
     * Shows the progress group and disables delete while a refresh runs; reset reverses both.
     */
    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).show()
        deleteMenuItem!!.isEnabled = false
    }

    override fun reset() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).hide()
        deleteMenuItem!!.isEnabled = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.title_my_cargo_details_request)
    }

    /**
     * Injection runs before super.onAttach, so the injected fields, including the factory behind
     * viewModel, are set by the time the fragment attaches.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Enables the options menu so the delete and calculate items appear. The comments and mail
     * come from the bundle written by newInstance, and either may be null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        comments = arguments?.getParcelable("KEY_CARGO_COMMENTS")
        originalMail = arguments?.getParcelable("KEY_CARGO_MAIL")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_my_cargo_request, menu)
        deleteMenuItem = menu.findItem(R.id.actionDelete)
    }

    /**
     * Handled only while visible. Delete returns true after opening the dialog. Calculate opens
     * the calculator for this cargo id and then still falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isVisible) {
            when (item.itemId) {
                R.id.actionDelete -> {
                    showDeleteDialog()
                    return true
                }
                R.id.actionCalculate -> {
                    replaceFragment(CalcMainFragment.newInstance(cargoId = detailsResponse.id))
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Code 1 belongs to downloadFile. A grant requires exactly one result equal to
     * PERMISSION_GRANTED, and then pendingFile is retried. Otherwise a short snackbar reports the
     * missing permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) {
            AppLogger.logDebug("Received response for WRITE_EXTERNAL_STORAGE permission request.")
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile(pendingFile)
            } else {
                AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
                Snackbar.make(requireView().findViewById(ViewIds.vProgressGroup),
                        R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT)
                        .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.main_deck_green))
                        .show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Click listeners are set and the details bound, always with isMy true, before the observers
     * start, so progress, error and delete results arrive on an already filled view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()

        Factory.bind(requireActivity(), session, requireView().findViewById(ViewIds.details), detailsResponse, true, comments, originalMail)

        observeProgress()
        observeErrors()
        observeMessages()
    }
}
