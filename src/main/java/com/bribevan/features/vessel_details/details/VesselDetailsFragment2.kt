/*
 * Shows one vessel's details screen and switches it between a full view and a collapsed edit mode.
 * The screen holds a header, rating, image, open position, route progress, hire-idea and TC-index
 * fields, a five-row section list and the vessel's channel list. onViewCreated builds the section
 * rows, attaches a handler to each LiveData in VesselDetailsViewModel2 and then starts the
 * downloads, and each handler writes its own part of the view. One-shot results (port details,
 * original mail, PDF file name, deleted channel id) are set back to null after use, so each fires
 * only once. Menu actions and taps call into the view model or into VesselDetailsActivity, which
 * opens the sub-screens. The editing flag, the cached MenuItem references and hireIdeaWatcher are
 * the state shared by the menu, the edit-mode toggles and repeated binds.
 */
package com.bribevan.features.vessel_details.details

import android.Manifest
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.base.BaseFragment
import app.common.AppLogger
import app.common.Session
import app.common.formatCurrency
import app.common.formatLongCurrency
import app.common.formatOneDecimal
import app.common.hide
import app.common.hideKeyboard
import app.common.show
import app.contracts.Refreshable
import app.util.DateUtils
import app.util.ViewUtils
import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.exceptions.NotFoundException
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.OriginalMailResponse
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.data.network.models.vessel.RecentPort
import com.bribevan.data.network.models.vessel.VesselChannelDetails
import com.bribevan.data.network.models.vessel.VesselDetailsWithChannels
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.bribevan.data.network.models.vessel.VesselLocation
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.photo_viewer.PhotoViewActivity
import com.bribevan.features.ports.details.PortInfoActivity
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity
import com.bribevan.features.vessel_details.channels.ChannelPrefsActivity
import com.bribevan.features.vessel_details.channels.OriginalMessageActivity
import com.bribevan.features.vessel_details.channels.VesselChannelAdapter
import com.bribevan.features.vessel_details.edit_positions.EditPositionActivity
import com.squareup.picasso.Picasso
import dagger.android.support.AndroidSupportInjection
import java.io.File
import javax.inject.Inject
import org.jetbrains.anko.dip

/**
 * Implements Refreshable for the progress overlay and VesselChannelAdapter.ChannelActionListener,
 * whose per-channel callbacks (offer hire, edit status, chat, message, delete) are handled further
 * down.
 */
class VesselDetailsFragment2 : BaseFragment(R.layout.fragment_vessel), Refreshable,
    VesselChannelAdapter.ChannelActionListener {

    @Inject
    lateinit var viewModelFactory: VesselDetailsViewModel2.Factory
    @Inject
    lateinit var session: Session
    /**
     * Created lazily through the injected factory, so it must not be touched before onAttach has
     * run the injection.
     */
    val viewModel by viewModels<VesselDetailsViewModel2> { viewModelFactory }

    @Inject
    lateinit var detailsModel: VesselDetailsModel
    /**
     * Set through setOpenPositionsOnStart before the view is created; onViewCreated reads it once
     * to enter edit mode after a delay.
     */
    private var openPositionsOnStart = false

    /**
     * The callback always passes REQUEST_CODE_ADDED_POSITION. As a result,
     * handleEditPositionResult reloads the details on every return from EditPositionActivity,
     * whatever result code comes back.
     */
    private val editPositionLauncher = registerForActivityResult(StartActivityForResult()) {
        handleEditPositionResult(EditPositionActivity.REQUEST_CODE_ADDED_POSITION, it)
    }

    companion object {
        /**
         * Writes the given details into the passed VesselDetailsModel before bundling it. bundleOf
         * throws IllegalArgumentException if the model is neither Parcelable nor Serializable.
         */
        fun create2(
            vesselFullDetails: VesselFullDetails?,
            vesselDetailsModel: VesselDetailsModel,
            openPositions: Boolean?
        ): VesselDetailsFragment2 {
            vesselDetailsModel.vesselDetails = vesselFullDetails
            return VesselDetailsFragment2().apply {
                arguments = bundleOf(
                    "KEY_DETAILS" to vesselDetailsModel,
                    "KEY_OPEN_POSITIONS" to openPositions
                )
            }
        }
    }

    fun setOpenPositionsOnStart(open: Boolean) {
        openPositionsOnStart = open
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that viewModelFactory and session are set before
        // anything can reach the viewModel delegate.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Filled in by onCreateOptionsMenu and null until then, which is why the LiveData handlers use
     * safe calls on these items.
     */
    private var addRemoveSelectedItem: MenuItem? = null
    private var claimRightsItem: MenuItem? = null
    private var savePdfItem: MenuItem? = null
    /**
     * True while the collapsed edit mode is shown; every toggle flips it and calls enterEditMode
     * or exitEditMode to match.
     */
    private var editing = false
    private var editExclusionsItem: MenuItem? = null
    private var editSpeedItem: MenuItem? = null

    private var addPositionItem: MenuItem? = null
    /**
     * The watcher attached by the last bindVesselDetails call, kept so the next bind can detach it
     * before rewriting the field.
     */
    private var hireIdeaWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Any fragment result posted under "requestKey" reloads the vessel together with its
        // channels.
        setFragmentResultListener("requestKey") { _, bundle ->
            bundle.getString("bundleKey")
            viewModel.downloadVesselDetailsWithChannels()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_vessel_details, menu)

        // These three actions stay hidden on this screen; nothing in this class makes them visible
        // again.
        menu.findItem(R.id.sendRequest).isVisible = false
        menu.findItem(R.id.editVessel).isVisible = false
        menu.findItem(R.id.removeVessel).isVisible = false

        // Ensure target items are hidden initially
        menu.findItem(R.id.action_add_remove_selected).isVisible = false
        menu.findItem(R.id.action_claim_rights).isVisible = false

        // The add/remove and claim items stay hidden until onVesselChanged decides their
        // visibility from isUserOwner.
        addRemoveSelectedItem = menu.findItem(R.id.action_add_remove_selected)
        claimRightsItem = menu.findItem(R.id.action_claim_rights)
        savePdfItem = menu.findItem(R.id.action_save_pdf)
        editExclusionsItem = menu.findItem(R.id.action_edit_exclusions)
        editSpeedItem = menu.findItem(R.id.action_edit_speed_consumptions)
        addPositionItem = menu.findItem(R.id.action_add_position)
    }

    /**
     * Collapses the screen into edit mode. It hides the PDF, selection, claim, exclusions and
     * speed actions, pins add-position to the action bar, swaps the channel icon for the vessel
     * icon and shrinks scroll_view to 42 dp. The !! calls need onCreateOptionsMenu to have run
     * first.
     */
    private fun enterEditMode() {
        requireView().findViewById<EditText>(R.id.edHireIdea).clearFocus()
        requireView().findViewById<EditText>(R.id.edHireIdea).hideKeyboard(requireActivity())
        savePdfItem!!.isVisible = false
        addRemoveSelectedItem!!.isVisible = false
        claimRightsItem!!.isVisible = false
        editExclusionsItem!!.isVisible = false
        editSpeedItem!!.isVisible = false
        addPositionItem!!.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // ChangeBounds inside a delayed transition animates the height change below over 200 ms
        // instead of jumping. The transition must begin before the views change.
        val transition = TransitionSet().apply {
            addTransition(ChangeBounds())
            setDuration(200)
            setInterpolator(DecelerateInterpolator())
        }
        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.rootFrameLayout), transition)

        requireView().findViewById<View>(R.id.ivOpenChannels).hide()
        requireView().findViewById<View>(R.id.ivOpenVessel).show()
        // Scrolling to the top first makes the 42 dp strip show the start of the content.
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, 0)
        val layoutParams = requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams
        layoutParams.height = requireActivity().dip(42)

        requireView().findViewById<NestedScrollView>(R.id.scroll_view).requestLayout()
    }

    /**
     * Reverses enterEditMode, except that the selection and claim actions return only for
     * non-owners. Ownership is read from the current vessel value, and a null value counts as not
     * owner, so both items show.
     */
    private fun exitEditMode() {
        requireView().findViewById<EditText>(R.id.edHireIdea).clearFocus()
        requireView().findViewById<EditText>(R.id.edHireIdea).hideKeyboard(requireActivity())
        savePdfItem!!.isVisible = true
        val isOwner = viewModel.vesselDetailsWithChannels.value?.vesselDetails?.isUserOwner == true
        addRemoveSelectedItem!!.isVisible = !isOwner
        claimRightsItem!!.isVisible = !isOwner
        editExclusionsItem!!.isVisible = true
        editSpeedItem!!.isVisible = true
        addPositionItem!!.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        val transition = TransitionSet().apply {
            addTransition(ChangeBounds())
            setDuration(200)
            setInterpolator(DecelerateInterpolator())
        }
        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.rootFrameLayout), transition)
        requireView().findViewById<View>(R.id.ivOpenChannels).show()
        requireView().findViewById<View>(R.id.ivOpenVessel).hide()

        val layoutParams = requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams
        // MATCH_PARENT restores the full-height scroll area that enterEditMode shrank to 42 dp.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

        requireView().findViewById<NestedScrollView>(R.id.scroll_view).layoutParams=layoutParams
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).requestLayout()
    }

    /**
     * Both editors live in the host activity; the cast throws ClassCastException if this fragment
     * sits in any other activity.
     */
    private fun openExclusionsEditor() {
        (activity as VesselDetailsActivity).showExclusionsEditor()
    }

    private fun openSpeedConsumptionsEditor() {
        (activity as VesselDetailsActivity).showSpeedConsumptionsEditor()
    }

    private fun setupClickListeners() {
        // Passes the rating and rating addition as they are at tap time; both are null until their
        // downloads finish.
        ViewUtils.setSafeClickListener(requireView().findViewById(R.id.layoutRating)) {
            (activity as VesselDetailsActivity).showRating(
                viewModel.vesselDetailsWithChannels.value?.vesselDetails?.rating,
                viewModel.ratingAddition.value
            )
        }
        ViewUtils.setSafeClickListener(requireView().findViewById(R.id.tvVesselParticulars)) {
            (activity as VesselDetailsActivity).showOverview()
        }
        // viewButtonStatus and layoutVessel flip edit mode with the same logic, so either one can
        // leave the mode the other entered.
        requireView().findViewById<FrameLayout>(R.id.viewButtonStatus).setOnClickListener {
            toggleEditMode(it)
        }
        ViewUtils.setSafeClickListener(requireView().findViewById(R.id.layoutVessel)) {
            if (editing) {
                editing = false
                exitEditMode()
            } else {
                editing = true
                enterEditMode()
            }
        }
        ViewUtils.setSafeClickListener(requireView().findViewById(R.id.tvAddPosition)) {
            launchAddPosition()
        }
    }

    private fun toggleEditMode(view: View) {
        if (!editing) {
            editing = true
            enterEditMode()
        } else {
            editing = false
            exitEditMode()
        }
    }

    /**
     * Adds five rows to itemsLayout in a fixed order: status, comments, attachments, previous
     * ports, past names. The count handlers later find rows by these positions, so this order and
     * their indexes must change together.
     */
    private fun addSectionItems() {
        for (index in 0..4) {
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_vessel_data, requireView().findViewById(R.id.scroll_view), false)

            view.findViewById<TextView>(R.id.name).text = when (index) {
                0 -> getString(R.string.status)
                1 -> getString(R.string.comments)
                2 -> getString(R.string.attachments)
                3 -> getString(R.string.prev_ports)
                else -> getString(R.string.past_names)
            }

            view.setOnClickListener { openSection(index, it) }
            requireView().findViewById<LinearLayout>(R.id.itemsLayout).addView(view)
        }
    }

    /**
     * Each row index opens its sub-screen in VesselDetailsActivity with data read at tap time.
     * Index 3 passes only the first 10 recent ports, the same cap that onRecentPortsChanged
     * applies to the label.
     */
    private fun openSection(index: Int, view: View) {
        when (index) {
            0 -> (activity as VesselDetailsActivity).showUserGroups(viewModel.vesselDetailsWithChannels.value?.vesselDetails?.userGroups)

            1 -> (activity as VesselDetailsActivity).showRatingWithComments(
                viewModel.vesselDetailsWithChannels.value?.vesselDetails?.rating,
                viewModel.ratingAddition.value,
                viewModel.comments.value
            )
            2 -> (activity as VesselDetailsActivity).showFiles(viewModel.vesselDetailsWithChannels.value?.vesselDetails?.attachments)
            3 -> (activity as VesselDetailsActivity).showRecentPorts(viewModel.recentPorts.value?.take(10))
            else -> (activity as VesselDetailsActivity).showExNames(viewModel.vesselDetailsWithChannels.value?.vesselDetails?.exNames)
        }
    }

    /**
     * Index 2 is the attachments row; with zero attachments the plain label from addSectionItems
     * stays.
     */
    private fun setAttachmentsCount(size: Int) {
        if (size > 0) {
            val layout=requireView().findViewById<LinearLayout>(R.id.itemsLayout)
            val textView=layout.getChildAt(2).findViewById<TextView>(R.id.name)
            textView.text = getString(R.string.attachments_, size)
        }
    }

    private fun observeDeletedState() {
        viewModel.removedFromSelected.observe(viewLifecycleOwner, ::onDeletedChanged)
    }

    /**
     * isDeleted true means the vessel just left the selected list, so the menu title offers to add
     * it back; false offers removal.
     */
    private fun onDeletedChanged(isDeleted: Boolean) {
        val vesselName = viewModel.vesselDetailsWithChannels.value?.vesselDetails?.name
        if (isDeleted) {
            ViewUtils.showTopToast(this, getString(R.string.vessel_removed_from_selected, vesselName))
        } else {
            ViewUtils.showTopToast(this, getString(R.string.vessel_added_to_selected, vesselName))
        }
        addRemoveSelectedItem?.title = if (isDeleted) getString(R.string.add_to_selected) else getString(
            R.string.remove_from_selected)
    }

    private fun observeChannelUpdates() {
        viewModel.selectedChannel.observe(viewLifecycleOwner, ::onChannelUpdated)
    }

    private fun observeClaimRights() {
        viewModel.claimRightsResult.observe(viewLifecycleOwner, ::onClaimRightsSent)
    }

    private fun onClaimRightsSent(response: MessageResponse) {
        ViewUtils.showTopToastRes(this, R.string.claim_rights_send)
    }

    private fun observeRemovedChannel() {
        viewModel.deletedChannelId.observe(viewLifecycleOwner, ::onRemovedChannelId)
    }

    /**
     * After the adapter drops the channel, the id is reset to null so a re-delivered value does
     * nothing. A reload then refreshes the list from the server.
     */
    private fun onRemovedChannelId(channel: String?) {
        channel?.let {
            val adapter = requireView().findViewById<RecyclerView>(R.id.channelsRecyclerView).adapter as VesselChannelAdapter
            adapter.removeChannel(it)
            viewModel.deletedChannelId.value = null
            viewModel.downloadVesselDetailsWithChannels()
        }
    }

    private fun observeDownload() {
        viewModel.pdfFileName.observe(viewLifecycleOwner, ::onDownloadReady)
    }

    /**
     * Reads the PDF from the app's external Downloads directory and shares it through
     * FileProvider. The authority must match a FileProvider the app registers, or getUriForFile
     * throws IllegalArgumentException.
     */
    private fun onDownloadReady(filename: String?) {
        filename?.let {
            val file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), it)
            val uri = FileProvider.getUriForFile(requireContext(), "com.bribevan" + ".fileprovider", file)

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The file opens right away, and the same intent also backs the notification so the
            // user can reopen it later.
            startActivity(intent)

            val pendingIntent = PendingIntent.getActivity(context, 111, intent, PendingIntent.FLAG_CANCEL_CURRENT)

            val builder = NotificationCompat.Builder(requireContext(), getString(R.string.chanel_downloads))
                .setContentTitle(getString(R.string.title_downloaded))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setChannelId(getString(R.string.chanel_downloads))
                .setAutoCancel(true)

            val notification = builder.build()
            // Using the path's hash as the id means a second download of the same file replaces
            // its notification instead of adding another.
            val notificationId = file.path.hashCode()
            NotificationManagerCompat.from(requireContext()).notify(notificationId, notification)

            // Cleared so the viewer and notification do not fire again when the observer
            // re-attaches.
            viewModel.pdfFileName.value = null
        }
    }

    /**
     * Only users with a paid product can change the selected list; everyone else is sent to the
     * subscription offer.
     */
    private fun toggleSelected() {
        if (!session.hasPaidProduct()) {
            SuggestImproveSubscriptionActivity.start(requireActivity())
        } else {
            viewModel.addOrRemoveSelectedVessel()
        }
    }

    /**
     * Launched through editPositionLauncher so that the return is routed to
     * handleEditPositionResult.
     */
    private fun launchAddPosition() = editPositionLauncher.launch(
        EditPositionActivity.createIntent(
            context = requireActivity(),
            isNew = true,
            groups = viewModel.vesselDetailsWithChannels.value?.vesselDetails?.userGroups,
            vesselId = viewModel.vesselId,
            dwt = viewModel.sdwt
        )
    )

    private fun onChannelUpdated(channel: VesselChannel?) {
        if (channel == null) return
        val adapter = requireView().findViewById<RecyclerView>(R.id.channelsRecyclerView).adapter as VesselChannelAdapter
        adapter.updateChannel(channel)
    }

    /**
     * The claim-rights menu action lands here; the server's reply arrives later through
     * claimRightsResult and onClaimRightsSent.
     */
    private fun reload() {
        viewModel.claimRights()
    }

    private fun observePortDetails() {
        viewModel.portDetails.observe(viewLifecycleOwner, ::onPortDetailsLoaded)
    }

    /**
     * Without a route, the whole location block is hidden and nothing else is bound.
     */
    private fun bindLocation(location: VesselLocation) {
        val route = location.route ?: run {
            requireView().findViewById<View>(R.id.layoutLocation).hide()
            return
        }

        requireView().findViewById<View>(R.id.layoutLocation).show()

        // Fewer than two coordinates means there is no point to show. INVISIBLE keeps the link's
        // space, so the row does not shift.
        if (location.lastPos?.coords == null || location.lastPos.coords.size < 2) {
            requireView().findViewById<TextView>(R.id.tvShowOnMap).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvShowOnMap).show()
        }

        ViewUtils.setSafeClickListener(requireView().findViewById<TextView>(R.id.tvShowOnMap), OnShowMapListener(location, this))

        // Lowercasing and then capitalizing only raises the first letter, so "NEW YORK" becomes
        // "New york".
        requireView().findViewById<TextView>(R.id.tvRouteFrom).text = route.from?.name?.toLowerCase()?.capitalize()
        requireView().findViewById<TextView>(R.id.tvRouteTo).text = route.to?.name?.toLowerCase()?.capitalize()

        // A route end without a portId is drawn as plain coloured text; an end with one is
        // underlined as a link to the port.
        if (route.from?.portId == null) {
            requireView().findViewById<TextView>(R.id.tvRouteFrom).setTextColor(ContextCompat.getColor(requireContext(), R.color.main_deck_text))
        } else {
            ViewUtils.underline(requireView().findViewById<TextView>(R.id.tvRouteFrom))
        }
        if (route.to?.portId == null) {
            requireView().findViewById<TextView>(R.id.tvRouteTo).setTextColor(ContextCompat.getColor(requireContext(), R.color.main_deck_text))
        } else {
            ViewUtils.underline(requireView().findViewById<TextView>(R.id.tvRouteTo))
        }

        ViewUtils.setSafeClickListener(requireView().findViewById<TextView>(R.id.tvRouteFrom), OnFromPortClickListener(route, this))
        ViewUtils.setSafeClickListener(requireView().findViewById<TextView>(R.id.tvRouteTo), OnToPortClickListener(route, this))

        // route.progress is a fraction and toInt truncates. So 0.437 gives 43 and 0.999 gives 99,
        // and the right segment fills only when the fraction times 100 reaches 100.
        val progress = (route.progress * 100).toInt()
        requireView().findViewById<TextView>(R.id.routeProgressTextView).text = "$progress%"
        requireView().findViewById<ProgressBar>(R.id.routeProgressBar).progress = progress

        // The left segment turns green as soon as progress is above zero; the right one turns
        // green only at 100.
        if (progress > 0) {
            val green = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.link_color))
            requireView().findViewById<View>(R.id.leftGreenProgressView).backgroundTintList = green
            if (progress == 100) {
                requireView().findViewById<View>(R.id.rightGreenProgressView).backgroundTintList = green
            }
        }

        route.from?.date?.let {
            val formatted = DateUtils.formatDateUtc(it, "d MMM, yyyy")
            requireView().findViewById<TextView>(R.id.fromDateTextView).text = ", $formatted"
        }

        route.to?.date?.let {
            val formatted = DateUtils.formatDateUtc(it, "d MMM, yyyy")
            requireView().findViewById<TextView>(R.id.toDateTextView).text = ", $formatted"
        }
    }

    /**
     * Null means nothing is pending. Clearing the value first stops a re-delivered response from
     * reopening the port screen. The port row is made tappable again after onOpenPositionClicked
     * disabled it.
     */
    private fun onPortDetailsLoaded(response: PortDetailsResponse?) {
        if (response != null) {
            viewModel.portDetails.value = null
            requireView().findViewById<View>(R.id.layoutPort).isFocusable = true
            requireView().findViewById<View>(R.id.layoutPort).isClickable = true
            PortInfoActivity.start(requireActivity(), response.id)
        }
    }

    private fun bindVesselDetails(channels: VesselDetailsWithChannels) {
        val vessel = channels.vesselDetails

        requireView().findViewById<TextView>(R.id.name).text = "M/V ${vessel.name}"
        requireView().findViewById<TextView>(R.id.imo).text = "IMO ${vessel.imoNumber}"

        // formatValue returns the literal " --- " for a missing or zero value, and the check below
        // compares against that exact string, spaces included.
        val sdwt = formatValue(vessel.deadWeight?.SDWT)
        val cbm = formatValue(vessel.capacityV2?.grain)

        if (cbm != " --- "){
            requireView().findViewById<TextView>(R.id.dwt_cbm).text = "DWT $sdwt Mt / $cbm M3"
        } else {
            requireView().findViewById<TextView>(R.id.dwt_cbm).text = "DWT $sdwt Mt / ---"
        }


        // The average is scaled by 5 before formatOneDecimal, so 0.84 becomes 4.2.
        val rating = vessel.rating?.average?.times(5)
        requireView().findViewById<TextView>(R.id.ratingTextView).text = formatOneDecimal(rating)

        // Only the first image is loaded, and tapping it opens the photo viewer; with no images
        // the image block is hidden.
        vessel.images?.firstOrNull()?.let { image ->
            requireView().findViewById<View>(R.id.layoutImage).show()
            val requestCreator = Picasso.get().load(image.url)
                .centerCrop()
                .fit()

            requestCreator.into(requireView().findViewById<ImageView>(R.id.ivVessel))

            val vesselImage = requireView().findViewById<View>(R.id.ivVessel)

            ViewUtils.setSafeClickListener(vesselImage){
                PhotoViewActivity.start(requireContext(), image.url)
            }
        } ?: requireView().findViewById<View>(R.id.layoutImage).hide()

        // Index 4 is the past-names row; its label gets the count only when there is at least one
        // former name.
        vessel.exNames?.size.let { count ->
            if ((count ?: 0) > 0) {
                val linearLayout=requireView().findViewById<LinearLayout>(R.id.itemsLayout)
                var item=linearLayout.getChildAt(4)
                item.findViewById<TextView>(R.id.name).text = getString(R.string.past_names_, count)
            }
        }

        // The open position comes from the first channel in the server's order, not from the list
        // sorted in onChannelsChanged.
        channels.channels.firstOrNull()?.let { channel ->
            val position = channel.openPosition
            if (position != null) {
                requireView().findViewById<TextView>(R.id.tvOpenPort).text = position.name ?: "---"
                if (position.name != null) {
                    ViewUtils.underline(requireView().findViewById<TextView>(R.id.tvOpenPort))
                }

                val startDate = position.from
                val endDate = position.until

                val formattedStart = DateUtils.formatDate(startDate, "dd.MM.yy")
                val formattedEnd = DateUtils.formatDate(endDate, "dd.MM.yy")

                // When both ends format to the same dd.MM.yy string, one date is shown; otherwise
                // the range "start - end" is shown.
                if (formattedStart == formattedEnd) {
                    requireView().findViewById<TextView>(R.id.open_dates_textView).text = ", $formattedStart"
                } else {
                    requireView().findViewById<TextView>(R.id.open_dates_textView).text = ", $formattedStart - $formattedEnd"
                }

                requireView().findViewById<View>(R.id.layoutPort)
                    .setOnClickListener { onOpenPositionClicked(channel, it) }
            } else {
                requireView().findViewById<View>(R.id.layoutPort).hide()
            }
        } ?: requireView().findViewById<View>(R.id.layoutPort).hide()
        // An onRoute value overrides the block above: the port row is hidden and the on-route
        // label shown, whatever the open position said.
        if (channels.vesselDetails.onRoute != null){
            requireView().findViewById<View>(R.id.layoutPort).hide()
            requireView().findViewById<View>(R.id.tvOnRoute).show()
        }

        channels.vesselDetails.tcIndex?.toLong()?.let {
            requireView().findViewById<EditText>(R.id.edTcIndex).setText(formatLongCurrency(it))
        }

        hireIdeaWatcher?.let { requireView().findViewById<EditText>(R.id.edHireIdea).removeTextChangedListener(it) }

        // The field is rewritten only when its number differs. For example, text "12 500" parses
        // to 12500 once spaces are removed, so a new value of 12500 leaves the text as it stands.
        channels.vesselDetails.hireIdea?.value?.toLong()?.let {
            val oldValue = requireView().findViewById<EditText>(R.id.edHireIdea).text.toString().replace(" ", "").toLongOrNull()
            if (oldValue == null || it != oldValue) {
                val displayValue = formatLongCurrency(it)
                requireView().findViewById<EditText>(R.id.edHireIdea).setText(displayValue)
            }
        }

        // Blurred values replace both fields with asterisks and disable them. This runs while no
        // watcher is attached, so the save button stays hidden.
        if (channels.vesselDetails.tcIndexBlurred == true) {
            requireView().findViewById<EditText>(R.id.edHireIdea).setText("*****")
            requireView().findViewById<EditText>(R.id.edTcIndex).setText("*****")
            requireView().findViewById<EditText>(R.id.edHireIdea).isEnabled = false
            requireView().findViewById<EditText>(R.id.edTcIndex).isEnabled = false
            ViewUtils.blurEditTexts(
                arrayOf(
                    requireView().findViewById<EditText>(R.id.edHireIdea),
                    requireView().findViewById<EditText>(R.id.edTcIndex)
                )
            )
        }

        // Any later text change shows the save button. The watcher from an earlier bind is removed
        // before the values are rewritten, so rebinding does not show it.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (requireView().findViewById<TextView>(R.id.tvSaveHireIdea).visibility != View.VISIBLE) {
                    requireView().findViewById<View>(R.id.tvSaveHireIdea).show()
                }
            }
        }
        hireIdeaWatcher = watcher
        requireView().findViewById<TextView>(R.id.edHireIdea).addTextChangedListener(watcher)
        ViewUtils.setSafeClickListener(requireView().findViewById<TextView>(R.id.tvSaveHireIdea)) {
            // Spaces are stripped before parsing. Text that still does not parse gives null, which
            // goes to formatLongCurrency and updateHireIdea unchanged.
            val number = requireView().findViewById<EditText>(R.id.edHireIdea).text.toString().replace(" ", "").toLongOrNull()
            val formatted = formatLongCurrency(number)
            requireView().findViewById<EditText>(R.id.edHireIdea).setText(formatted)
            requireView().findViewById<EditText>(R.id.edHireIdea).clearFocus()
            requireView().findViewById<View>(R.id.tvSaveHireIdea).hide()
            viewModel.updateHireIdea(number)
        }

        // Runs on every bind, so the attachments label follows the latest count.
        setAttachmentsCount(channels.vesselDetails.attachments?.size ?: 0)
    }

    private fun observeOriginalMail() {
        viewModel.originalMail.observe(viewLifecycleOwner, ::onOriginalMailLoaded)
    }

    /**
     * Requires the open position to carry an id, since the !! throws otherwise. The port row stays
     * disabled until onPortDetailsLoaded re-enables it, so repeated taps do not start more loads.
     */
    private fun onOpenPositionClicked(channel: VesselChannelDetails, view: View) {
        viewModel.loadPortDetails(channel.openPosition?.id!!, channel.openPosition?.name)
        requireView().findViewById<View>(R.id.layoutPort).isClickable = false
        requireView().findViewById<View>(R.id.layoutPort).isFocusable = false
    }

    /**
     * Cleared after launch, so the message screen opens once per load.
     */
    private fun onOriginalMailLoaded(response: OriginalMailResponse?) {
        if (response != null) {
            OriginalMessageActivity.start(requireContext(), response)
            viewModel.originalMail.value = null
        }
    }

    /**
     * Null, or a value whose formatCurrency text is "0", gives " --- "; any other value is
     * returned as formatted.
     */
    private fun formatValue(valueDouble: Double?): String {
        val valueString = valueDouble?.formatCurrency()
        return if (valueString == null || valueString == "0") " --- " else valueString
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner, ::onError)
    }

    /**
     * Acts only when handleApiError returns true. A NotFoundException shows a dialog with
     * viewModel.portName, and a message containing "claim rights already" becomes a toast. Any
     * other error gets a snackbar with RetryAction.
     */
    private fun onError(error: Throwable?) {
        if (error != null && ApiClient.handleApiError(requireActivity(), error)) {
            if (error is NotFoundException) {
                androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setTitle("Info")
                    .setMessage("Area: " + viewModel.portName)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            } else if (error.message?.contains("claim rights already", ignoreCase = true) == true) {
                ViewUtils.showTopToast(this, error.message ?: "")
            } else {
                ViewUtils.showErrorSnackbarWithAction(requireView().findViewById(R.id.vProgressGroup), error, RetryAction(this))
            }
        }
    }

    private fun observeLocation() {
        viewModel.vesselLocation.observe(viewLifecycleOwner, ::onLocationChanged)
    }

    /**
     * Null only hides the map link and leaves the rest of the location block as it was.
     */
    private fun onLocationChanged(vesselLocation: VesselLocation?) {
        if (vesselLocation == null) {
            requireView().findViewById<TextView>(R.id.tvShowOnMap).visibility = View.INVISIBLE
        } else {
            bindLocation(vesselLocation)
        }
    }

    private fun observeRecentPorts() {
        viewModel.recentPorts.observe(viewLifecycleOwner, ::onRecentPortsChanged)
    }

    /**
     * The label count is capped at 10, so 14 ports show 10, matching the 10 ports that openSection
     * passes on.
     */
    private fun onRecentPortsChanged(ports: List<RecentPort>?) {
        if (ports == null) return
        val portsSize = ports.size
        if (portsSize > 0) {
            val size = if (portsSize > 10) 10 else portsSize
            requireView().findViewById<LinearLayout>(R.id.itemsLayout)
                .getChildAt(3)
                .findViewById<TextView>(R.id.name)
                .text = getString(R.string.prev_ports_, size)
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, ::onProgressChanged)
    }

    private fun onProgressChanged(showProgress: Boolean?) {
        // The !! requires showProgress never to emit null.
        ViewUtils.setProgressVisible(this, showProgress!!)
    }

    private fun observeChannels() {
        viewModel.vesselChannels.observe(viewLifecycleOwner, ::onChannelsChanged)
    }

    /**
     * An empty list shows the placeholder and keeps whatever adapter is already set. The divider
     * is added only once, because the RecyclerView keeps its decorations across adapter swaps.
     */
    private fun onChannelsChanged(channels: List<VesselChannel>?) {
        if (channels == null) return
        if (channels.isEmpty()) {
            requireView().findViewById<View>(R.id.layoutNoChannels).show()
        } else {
            val vesselDetails = viewModel.vesselDetailsWithChannels.value?.vesselDetails
            requireView().findViewById<View>(R.id.layoutNoChannels).hide()
            if (requireView().findViewById<RecyclerView>(R.id.channelsRecyclerView).itemDecorationCount == 0) {
                requireView().findViewById<RecyclerView>(R.id.channelsRecyclerView)
                    .addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            }

            // Latest status end date first
            val sorted = channels.sortedByDescending { it.status?.end }.toMutableList()
            // sortedByDescending treats a null end as lower than any value, so channels without a
            // status end come last. Every non-empty emission builds a new adapter that replaces
            // the old one.
            requireView().findViewById<RecyclerView>(R.id.channelsRecyclerView)
                .adapter = VesselChannelAdapter(vesselDetails, sorted, this)
        }
    }

    private fun observeComments() {
        viewModel.comments.observe(viewLifecycleOwner, ::onCommentsChanged)
    }

    /**
     * Index 1 is the comments row; a total of zero leaves its plain label.
     */
    private fun onCommentsChanged(comments: Comments?) {
        if (comments == null) return
        val total = comments.total
        if (total > 0) {
            val linearLayout=requireView().findViewById<LinearLayout>(R.id.itemsLayout)
            var itemTextView=linearLayout.getChildAt(1).findViewById<TextView>(R.id.name)
            itemTextView.text = getString(R.string.comments_, total)
        }
    }

    private fun observeVessel() {
        viewModel.vesselDetailsWithChannels.observe(viewLifecycleOwner, ::onVesselChanged)
    }

    /**
     * On each value, this sets the owner-based menu visibility and hides add-position for a
     * "notConfirmed" status; nothing here shows that item again. It then sets the selection title,
     * requests the location for the IMO and binds the view. As a result, every new vessel value
     * starts a fresh location download.
     */
    private fun onVesselChanged(channels: VesselDetailsWithChannels?) {
        if (channels != null) {
            if (channels.vesselDetails.isUserOwner == true) {
                addRemoveSelectedItem?.isVisible = false
                claimRightsItem?.isVisible = false
            } else {
                addRemoveSelectedItem?.isVisible = true
                claimRightsItem?.isVisible = true
            }

            val vesselStatus = channels.vesselDetails.status
            if (TextUtils.equals("notConfirmed", vesselStatus?.name)) {
                addPositionItem?.isVisible = false
            }

            addRemoveSelectedItem?.title =
                if (channels.vesselDetails.inSelectedVessels == true) getString(R.string.remove_from_selected)
                else getString(R.string.add_to_selected)

            channels.vesselDetails.imoNumber?.let { imo ->
                viewModel.downloadVesselLocation(imo)
            }

            bindVesselDetails(channels)
        }
    }

    private fun observeSaveResult() {
        viewModel.hireIdea.observe(viewLifecycleOwner, ::onHireIdeaSaved)
    }

    /**
     * After a save, a full reload rebinds the fields with the server's values.
     */
    private fun onHireIdeaSaved(response: MessageResponse) {
        requireView().findViewById<EditText>(R.id.edHireIdea).hideKeyboard(requireActivity())
        requireView().findViewById<View>(R.id.tvSaveHireIdea).hide()
        viewModel.downloadVesselDetailsWithChannels()
    }

    override fun onOfferHire(channel: VesselChannel) {
        TimeCharterOfferInitiationActivity.startFromDetails(requireContext(), viewModel.vesselDetailsWithChannels.value?.vesselDetails, channel)
    }

    /**
     * Maps the current status string to its row in channel_user_status, with unknown or null
     * picking row 0. These indexes and the ones in onStatusSelected must follow the order of that
     * array.
     */
    override fun onEditStatus(channel: VesselChannel, status: String?) {
        val statusValues = resources.getStringArray(R.array.channel_user_status)
        val index = when(status) {
            "open" -> 0
            "period" -> 1
            "time_charter" -> 2
            "voyage" -> 3
            "part_cargo" -> 4
            "fixed" -> 5
            else -> 0
        }

        // Positions of the statuses that cannot be chosen
        val disabledItems = mutableListOf<Int>()
        // A PT group, or a vessel without SDWT below 52001, disables part_cargo (row 4); LINER
        // disables period (row 1). Row 4 can be added twice.
        val channelTypes = viewModel.groups
        if (channelTypes?.contains("PT") == true) disabledItems.add(4)
        if (channelTypes?.contains("LINER") == true) disabledItems.add(1)
        if (!viewModel.hasSdwtBelow52001) disabledItems.add(4)

        val editDialog = androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_status)
            .setSingleChoiceItems(statusValues, index) { di, which ->
                onStatusSelected(channel, di, which)
            }
            .setPositiveButton(android.R.string.cancel, null)
            .create()

        // The labels and disabled positions go to DisabledChildListener. It is set before show(),
        // so it is in place while the list adds its rows.
        editDialog.listView.setOnHierarchyChangeListener(DisabledChildListener(statusValues, disabledItems))
        editDialog.show()
    }

    /**
     * The reverse of the mapping in onEditStatus: any index above 4 gives "fixed". The dialog
     * closes once the request is sent.
     */
    private fun onStatusSelected(channel: VesselChannel, di: DialogInterface, which: Int) {
        val status = when(which) {
            0 -> "open"
            1 -> "period"
            2 -> "time_charter"
            3 -> "voyage"
            4 -> "part_cargo"
            else -> "fixed"
        }
        viewModel.setChannelStatus(channel, status)
        di.dismiss()
    }

    override fun onMessageClient(channelId: String, refNo: String) {
        viewModel.showOriginalMail(channelId, refNo)
    }

    // Shows the progress overlay
    override fun onRefreshed() {
        requireView().findViewById<View>(R.id.vProgressGroup).show()
    }

    // Hides the progress overlay
    override fun reset() {
        requireView().findViewById<View>(R.id.vProgressGroup).hide()
    }

    override fun onChat(refNo: String, userId: String) {
        ChatMessagesActivity.startByRefNo(requireContext(), refNo, userId)
    }

    override fun onMessageCargo(refNo: String, preferences: String) {
        ChannelPrefsActivity.start(requireContext(), refNo, preferences)
    }

    override fun onDeleteChannel(vesselId: String, channelId: String) {
        // This only sends the request; the adapter row is removed later, when deletedChannelId
        // fires.
        viewModel.deleteVesselPosition(vesselId, channelId)
    }

    private fun handleEditPositionResult(requestCode: Int, result: ActivityResult) {
        if (requestCode == EditPositionActivity.REQUEST_CODE_ADDED_POSITION) {
            viewModel.downloadVesselDetailsWithChannels()
        }
    }

    private fun showIdeaInfo(view: View) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.info)
            .setMessage(R.string.tc_index_idea_info)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .show()
    }

    /**
     * 111 is the request code used by the PDF menu action. Only a single granted result starts
     * printPdf; anything else logs the denial and shows a snackbar.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 111) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Downloading the file started!", Toast.LENGTH_SHORT).show()
                viewModel.printPdf()
            } else {
                AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
                Snackbar.make(requireView().findViewById(R.id.vProgressGroup), R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                    .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.main_deck_green))
                    .show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Adapter state is restored only if a VesselChannelAdapter is already attached at this point.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val adapter = view?.findViewById<RecyclerView>(R.id.channelsRecyclerView)?.adapter
        if (adapter is VesselChannelAdapter) {
            adapter.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val adapter = view?.findViewById<RecyclerView>(R.id.channelsRecyclerView)?.adapter
        if (adapter is VesselChannelAdapter) {
            adapter.saveState(outState)
        }
    }

    /**
     * Menu taps are ignored while the fragment is not visible. Only the PDF action returns true
     * here; the other actions fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isVisible) {
            requireView().findViewById<EditText>(R.id.edHireIdea).hideKeyboard(requireActivity())
            when (item.itemId) {
                R.id.action_add_position -> launchAddPosition()
                R.id.action_add_remove_selected -> toggleSelected()
                R.id.action_claim_rights -> reload()
                R.id.action_edit_exclusions -> openExclusionsEditor()
                R.id.action_edit_speed_consumptions -> openSpeedConsumptionsEditor()
                R.id.action_save_pdf -> {
                    // Without WRITE_EXTERNAL_STORAGE, the download waits for
                    // onRequestPermissionsResult with code 111.
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                        this.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 111)
                    } else {
                        Toast.makeText(context, "Downloading the file started!", Toast.LENGTH_SHORT).show()
                        viewModel.printPdf()
                    }
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on each resume, so it holds when the user comes back to this
        // screen.
        setTitleRes(R.string.title_ship)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The rows must exist before the observers attach, because the count handlers look them up
        // by index.
        addSectionItems()
        observeProgress()
        observeErrors()
        observeVessel()
        observeChannels()
        observeComments()
        observeRecentPorts()
        observeLocation()
        observeDownload()
        observeDeletedState()
        observeClaimRights()
        observePortDetails()
        observeChannelUpdates()
        observeRemovedChannel()
        observeOriginalMail()
        observeSaveResult()

        setupClickListeners()
        // The downloads start only after every observer is attached, so no result arrives without
        // a handler.
        viewModel.downloadVesselDetailsWithChannels()
        viewModel.downloadRatingAddition()
        viewModel.downloadRecentPorts()
        viewModel.downloadComments()

        if (openPositionsOnStart) {
            // Enters edit mode after one second; the getView check skips it if the view has been
            // destroyed in the meantime.
            Handler().postDelayed({
                if (getView() != null) {
                    editing = true
                    enterEditMode()
                }
            }, 1000L)
        }

        // Shows a static info dialog explaining the TC index and hire idea.
        requireView().findViewById<ImageView>(R.id.idea_info).setOnClickListener { showIdeaInfo(it) }
    }
}
