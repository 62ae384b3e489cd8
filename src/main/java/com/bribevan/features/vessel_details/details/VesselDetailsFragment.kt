/*
 * Shows one vessel's details as twelve collapsible sections in a RecyclerView that sits inside a
 * NestedScrollView, and routes edits made in those sections to VesselDetailsViewModel2.
 * onViewCreated subscribes to the view model's LiveData streams and then requests the vessel. Each
 * vessel emission runs bindVesselDetails, which builds a fresh GroupAdapter and every header and
 * content item. The items call back into this fragment through the listener interfaces it
 * implements. Those callbacks either change a row locally and rebind it, or hand data to the view
 * model, whose result streams then collapse or refresh the matching header. The lateinit section
 * fields exist only after the first vessel arrives, and delayed scroll jobs on uiHandler are
 * cancelled in onDestroyView.
 */
package com.bribevan.features.vessel_details.details

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.Session
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.AttachmentManager
import app.util.DateUtils
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.KeyboardHeightListener
import com.bribevan.custom_views.KeyboardHeightProvider
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.vessel.Exclusion
import com.bribevan.data.network.models.vessel.SpeedConsumption
import com.bribevan.data.network.models.vessel.VesselDetailsWithChannels
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.bribevan.features.freight_request.FreightRequestActivity
import com.bribevan.features.my_ships.edit_vessel.EditVesselActivity
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import com.bribevan.features.select_screens.from_network.SelectCargoNameActivity
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity
import com.bribevan.features.vessel_details.details.VesselHeaderItem.HeaderSection
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * Acts as the single listener for every section item, so item callbacks land here. Most callbacks
 * read lateinit items that bindVesselDetails assigns, so a callback that runs before the first
 * vessel emission would throw UninitializedPropertyAccessException.
 */
class VesselDetailsFragment : BaseFragment(R.layout.fragment_vessel_details), Refreshable,
    SpeedConsHeaderItem.SpeedConsListener,
    SpeedConsumptionAdapter.Callbacks, VesselExclusionsItem.ExclusionsListener,
    VesselExtHeaderItem.VesselExtHeaderListener,
    VesselHeaderItem.HeaderClickListener, VesselParticularsAdapter.DisponentCallbacks,
    VesselHeaderAddDescrItem.HeaderActionListener,
    AdditionalDescriptionItem.DescriptionActions,
    KeyboardHeightListener {
    /**
     * Argument keys and the request codes that onActivityResult dispatches on.
     */
    companion object {
        private const val KEY_DETAILS = "KEY_DETAILS"
        private const val KEY_EDIT_EXCLUSIONS = "KEY_EDIT_EXCLUSIONS"
        private const val KEY_EDIT_SPEED_CONSUMPTIONS = "KEY_EDIT_SPEED_CONSUMPTIONS"
        private const val REQUEST_FREIGHT_REQUEST = 1
        private const val REQUEST_EDIT_VESSEL = 2
        private const val REQUEST_SELECT_CARGO = 4
        private const val REQUEST_TRADING_EXCLUSION = 5

        /**
         * Stores details on the model before the model goes into the arguments bundle, together
         * with two flags that bindVesselDetails reads once binding is done. A null flag is stored
         * as null, and Bundle.getBoolean returns false for it, so null acts like false.
         */
        fun newInstance(
            details: VesselFullDetails?,
            detailsModel: VesselDetailsModel,
            editExclusions: Boolean? = false,
            editSpeedConsumption: Boolean? = false
        ): VesselDetailsFragment {
            detailsModel.vesselDetails = details
            val fragment = VesselDetailsFragment()
            fragment.arguments = bundleOf(
                KEY_DETAILS to detailsModel,
                KEY_EDIT_EXCLUSIONS to editExclusions,
                KEY_EDIT_SPEED_CONSUMPTIONS to editSpeedConsumption
            )
            return fragment
        }

        /**
         * Builds the fragment without details, with both flags left false, so binding finally
         * expands the particulars section.
         */
        fun newInstanceForModel(detailsModel: VesselDetailsModel): VesselDetailsFragment {
            return newInstance(null, detailsModel)
        }
    }

    /**
     * Replaced by a new instance on every vessel emission, and every position lookup goes through
     * this field.
     */
    private lateinit var detailsAdapter: GroupAdapter<GroupieViewHolder>

    private lateinit var particularsHeader: VesselHeaderItem
    private lateinit var particularsItem: VesselParticularsAdapter
    private lateinit var tonnageHeader: VesselHeaderItem
    private lateinit var capacityHeader: VesselHeaderItem
    private lateinit var dimensionsHeader: VesselHeaderItem
    private lateinit var holdsHatchesHeader: VesselHeaderItem

    /**
     * Typed as VesselHeaderItem but given a SpeedConsHeaderItem, which is why the code checks its
     * type with `is` before calling collapse, expand or isExpanded.
     */
    private lateinit var speedConsumptionsHeader: VesselHeaderItem
    /**
     * Only one of these two adapters sits in expGroupSpeedConsumptions at a time, and
     * onDetailsChanged(isPrivate) swaps them.
     */
    private lateinit var speedConsumptionsOwnerItem: SpeedConsumptionAdapter
    private lateinit var speedConsumptionsPrivateOwnerItem: SpeedConsumptionAdapter

    private lateinit var exclusionsHeader: VesselExtHeaderItem

    private lateinit var permissibleLoadsHeader: VesselHeaderItem
    private lateinit var gearAndGrabsHeader: VesselHeaderItem
    private lateinit var exclusionsItem: VesselExclusionsItem
    private lateinit var techEquipmentHeader: VesselHeaderItem
    private lateinit var descriptionHeader: VesselHeaderItem

    private lateinit var additionalDescriptionHeader: VesselHeaderAddDescrItem
    private lateinit var additionalDescriptionItem: AdditionalDescriptionItem
    /**
     * Kept as a field so that onDetailsChanged can swap its child adapter after binding.
     */
    private lateinit var expGroupSpeedConsumptions: ExpandableGroup

    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * Returned by the keyboard visibility library and released in onDestroyView.
     */
    private var keyboardVisibilityUnregistrar: Unregistrar? = null

    /**
     * Bound to the main looper and used for every delayed scroll, so that onDestroyView can cancel
     * all pending jobs with one call.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    @Inject
    lateinit var detailsModel: VesselDetailsModel

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var viewModelFactory: VesselDetailsViewModel2.Factory

    /**
     * Scoped to this fragment and built by the injected factory, so it must not be read before
     * onAttach has run injection.
     */
    private val viewModel: VesselDetailsViewModel2 by viewModels { viewModelFactory }

    @Inject
    lateinit var attachmentManager: AttachmentManager

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    private fun observeKeyboardVisibility() {
        // The listener stays registered until onDestroyView calls unregister on the returned
        // handle.
        keyboardVisibilityUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireActivity(), object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                scrollToAdditionalDescriptionOnKeyboardHide(isOpen)
            }
        })
    }

    /**
     * Acts only when the keyboard closes while the additional description field has focus, and
     * then jumps without animation to that row. The target is the list's offset inside the scroll
     * view plus the row's offset inside the list. For example, a list at y=120 and a row at y=840
     * give scrollTo(0, 960). The adapter position is used as a child index, and the !! throws when
     * no child is laid out at that index.
     */
    private fun scrollToAdditionalDescriptionOnKeyboardHide(isOpen: Boolean) {
        if (!isOpen) {
            if (additionalDescriptionItem.isFocused()) {
                val pos = detailsAdapter.getAdapterPosition(additionalDescriptionItem)
                val scrollY = requireView().findViewById<View>(R.id.rvListVessels).y +
                        requireView().findViewById<RecyclerView>(R.id.rvListVessels)
                            .getChildAt(pos)!!.y
                requireView().findViewById<NestedScrollView>(R.id.scrollDetails)
                    .scrollTo(0, scrollY.toInt())
            }
        }
    }

    /**
     * Uses the injected detailsModel rather than the view model. With no freight request the whole
     * freight block is hidden. Otherwise the creation time is reformatted from the ISO pattern to
     * the short day.month.year pattern and shown next to the remaining time in the freight_info
     * template.
     */
    private fun bindFreightInfo() {
        val freightRequest = detailsModel.freightRequest
        if (freightRequest != null) {
            val createdAt = DateUtils.convertDateFormat(
                freightRequest.addedAt,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd.MM.yy HH:mm"
            )
            val expires = DateUtils.getTimeRemainingFromIso(freightRequest.endAt)
            requireView().findViewById<TextView>(R.id.tvRequestTime).text =
                getString(R.string.freight_info, createdAt, expires)
        } else {
            requireView().findViewById<LinearLayout>(R.id.layFreightRequest).visibility = View.GONE
        }
    }

    /**
     * Does nothing when the host is not a VesselDetailsActivity.
     */
    private fun notifyDetailsActivity() {
        (activity as? VesselDetailsActivity)?.showSecondaryDetails()
    }

    private fun observeAdditionalDescriptionChanges() {
        viewModel.saveAction.observe(viewLifecycleOwner) { action -> applyAdditionalDescriptionEvent(action) }
    }

    /**
     * DELETE resets the header without expansion and marks the item deleted, while UPDATE
     * collapses the header and marks the item updated. Both then rebind the header row and the
     * item row. Any non-null action is cleared afterwards so a re-attached observer does not
     * replay it. Writing null fires this method again, and the null is ignored.
     */
    private fun applyAdditionalDescriptionEvent(action: VesselDetailsViewModel2.SaveAction?) {
        if (action == VesselDetailsViewModel2.SaveAction.DELETE) {
            additionalDescriptionHeader.reset(false)
            additionalDescriptionItem.markDeleted()
            val headerPos = detailsAdapter.getAdapterPosition(additionalDescriptionHeader)
            val itemPos = detailsAdapter.getAdapterPosition(additionalDescriptionItem)
            detailsAdapter.notifyItemChanged(headerPos)
            detailsAdapter.notifyItemChanged(itemPos)
        } else if (action == VesselDetailsViewModel2.SaveAction.UPDATE) {
            additionalDescriptionHeader.collapse()
            additionalDescriptionItem.markUpdated()
            val headerPos = detailsAdapter.getAdapterPosition(additionalDescriptionHeader)
            val itemPos = detailsAdapter.getAdapterPosition(additionalDescriptionItem)
            detailsAdapter.notifyItemChanged(headerPos)
            detailsAdapter.notifyItemChanged(itemPos)
        }
        if (action != null) {
            viewModel.saveAction.value = null
        }
    }

    private fun observeOwnerChangeResult() {
        viewModel.disponentOwnerResult.observe(viewLifecycleOwner) { result -> handleOwnerChanged(result) }
    }

    /**
     * A non-null result shows a toast, clears the particulars editor and drops focus from the
     * list.
     */
    private fun handleOwnerChanged(result: MessageResponse?) {
        if (result != null) {
            ViewUtils.showCenterToastRes(this, R.string.disponent_owner_changed)
            particularsItem.reset()
            requireView().findViewById<RecyclerView>(R.id.rvListVessels).clearFocus()
        }
    }


    private fun observeParticulars() {
        viewModel.companies.observe(viewLifecycleOwner) { list -> updateParticulars(list) }
    }

    /**
     * A null list becomes empty, and null entries are dropped. For example, [A, null, B] passes
     * [A, B] to the particulars item.
     */
    private fun updateParticulars(list: List<CompanyResponse?>?) {
        particularsItem.updateDisponents(list.orEmpty().filterNotNull())
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { value -> handleError(value) }
    }

    /**
     * The retry snackbar appears only when ApiClient.handleApiError returns true. Its action calls
     * retryLastRequest on the view model.
     */
    private fun handleError(value: Throwable?) {
        if (value != null) {
            if (ApiClient.handleApiError(requireActivity(), value)) {
                val root = requireView().findViewById<View>(R.id.vProgressGroup)
                ViewUtils.showErrorSnackbarWithAction(root, value) { viewModel.retryLastRequest() }
            }
        }
    }


    private fun observeSaveResult() {
        viewModel.removeVesselResult.observe(viewLifecycleOwner) { result -> handleSaveResult(result) }
    }

    /**
     * Shows the server message, then closes the host with RESULT_OK. When the fragment is already
     * detached, only the toast is shown.
     */
    private fun handleSaveResult(result: MessageResponse?) {
        if (result != null) {
            Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
            val activity = activity ?: return
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { value -> updateProgress(value) }
    }

    private fun updateProgress(value: Boolean?) {
        ViewUtils.setProgressVisible(this, value!!)
    }

    private fun observeExclusionsSaved() {
        viewModel.exclusionsResult.observe(viewLifecycleOwner) { result -> handleExclusionsSaved(result) }
    }

    /**
     * Collapses the exclusions header and then rebinds its row so the collapsed state is drawn.
     */
    private fun handleExclusionsSaved(result: MessageResponse?) {
        if (result != null) {
            exclusionsHeader.collapse()
            refreshExclusionsHeader()
        }
    }


    private fun observeSpeedConsumptionsSaved() {
        viewModel.speedConsumptionResult.observe(viewLifecycleOwner) { result -> handleSpeedConsumptionsSaved(result) }
    }

    private fun handleSpeedConsumptionsSaved(result: MessageResponse?) {
        if (result != null) {
            if (speedConsumptionsHeader is SpeedConsHeaderItem) {
                (speedConsumptionsHeader as SpeedConsHeaderItem).collapse()
            }
            val itemPos = detailsAdapter.getAdapterPosition(speedConsumptionsHeader)
            detailsAdapter.notifyItemChanged(itemPos)
            detailsAdapter.notifyItemChanged(itemPos)
        }
    }

    private fun observeVessel() {
        viewModel.vesselDetailsWithChannels.observe(viewLifecycleOwner) { result -> handleVessel(result) }
    }

    /**
     * Null emissions are ignored. Each non-null one rebuilds the whole list.
     */
    private fun handleVessel(result: VesselDetailsWithChannels?) {
        if (result != null) {
            bindVesselDetails(result.vesselDetails)
        }
    }

    /**
     * Looks up the position again on each call because the adapter is rebuilt whenever a vessel
     * arrives.
     */
    private fun refreshExclusionsHeader() {
        val itemPos = detailsAdapter.getAdapterPosition(exclusionsHeader)
        detailsAdapter.notifyItemChanged(itemPos)
    }

    /**
     * Creates a new adapter and new items on every call, so references held by older items go
     * stale. The order of the groups list sets the order of the sections, and onSelectionChanged
     * relies on the speed content row sitting right after its header.
     */
    private fun bindVesselDetails(details: VesselFullDetails) {
        detailsAdapter = GroupAdapter<GroupieViewHolder>()

        particularsHeader = VesselHeaderItem(R.string.vessel_details_particulars, section = HeaderSection.PARTICULARS, headerListener = this)
        val expGroup = ExpandableGroup(particularsHeader)
        particularsItem = VesselParticularsAdapter(details, session.hasPaidProduct(), this)
        expGroup.add(particularsItem)

        tonnageHeader = VesselHeaderItem(R.string.vessel_details_tonnage, section = HeaderSection.TONNAGE, headerListener = this)
        val expGroupTonnage = ExpandableGroup(tonnageHeader)
        expGroupTonnage.add(TonnageAdapter(details))

        capacityHeader = VesselHeaderItem(R.string.vessel_details_capacity, section = HeaderSection.CAPACITY, headerListener = this)
        val expGroupCapacity = ExpandableGroup(capacityHeader)
        expGroupCapacity.add(CapacityAdapter(details))

        dimensionsHeader = VesselHeaderItem(R.string.vessel_details_dimensions, section = HeaderSection.DIMENSIONS, headerListener = this)
        val expGroupDimensions = ExpandableGroup(dimensionsHeader)
        expGroupDimensions.add(VesselDimensionsItem(details))

        holdsHatchesHeader = VesselHeaderItem(R.string.vessel_details_holds_hatches, section = HeaderSection.HOLDS_HATCHES, headerListener = this)
        val expGroupHoldsHatches = ExpandableGroup(holdsHatchesHeader)
        expGroupHoldsHatches.add(VesselHoldsHatchesItem(details))

        val hasPrivate = details.speedConsumptionPrivate == null
        // A null isUserOwner counts as not the owner, so editing then depends on the e-mail domain
        // check alone.
        val isEditable = details.isUserOwner == true || isInternalUser()
        speedConsumptionsHeader =
            SpeedConsHeaderItem(
                R.string.speed_and_consumption, this, HeaderSection.SPEED_CONSUMPTION,
                this, isEditable, hasPrivate
            )
        expGroupSpeedConsumptions = ExpandableGroup(speedConsumptionsHeader)
        speedConsumptionsOwnerItem = SpeedConsumptionAdapter(
            details.speedConsumption, details.windScale, false, hasPrivate,
            this, canSave = isEditable
        )
        speedConsumptionsPrivateOwnerItem = SpeedConsumptionAdapter(
            if (hasPrivate) details.speedConsumption else details.speedConsumptionPrivate,
            details.windScale, true, hasPrivate,
            this, canSave = isEditable
        )
        // Only the owner adapter is added here. The private adapter joins the group only when
        // onDetailsChanged(true) swaps it in.
        expGroupSpeedConsumptions.add(speedConsumptionsOwnerItem)

        permissibleLoadsHeader = VesselHeaderItem(R.string.permissible_loads, lineVisible = true, section = HeaderSection.PERMISSIBLE_LOADS, headerListener = this)
        val expGroupPermissibleLoads = ExpandableGroup(permissibleLoadsHeader)
        expGroupPermissibleLoads.add(PermissibleLoadsAdapter(details))

        gearAndGrabsHeader = VesselHeaderItem(R.string.vessel_details_gear_grabs, section = HeaderSection.GEAR_GRABS, headerListener = this)
        val expGroupGearGrabs = ExpandableGroup(gearAndGrabsHeader)
        expGroupGearGrabs.add(GearGrabsAdapter(details))

        exclusionsHeader = VesselExtHeaderItem(R.string.exclusions, this, HeaderSection.EXCLUSIONS, this)
        exclusionsItem = VesselExclusionsItem(details, this)
        val expGroupExclusions = ExpandableGroup(exclusionsHeader)
        expGroupExclusions.add(exclusionsItem)

        techEquipmentHeader = VesselHeaderItem(R.string.tech_equipment, section = HeaderSection.TECH_EQUIPMENT, headerListener = this)
        val expGroupTechEquipment = ExpandableGroup(techEquipmentHeader)
        expGroupTechEquipment.add(TechEquipmentItem(details))

        descriptionHeader = VesselHeaderItem(R.string.description, section = HeaderSection.DESCRIPTION, headerListener = this)
        val expGroupDescription = ExpandableGroup(descriptionHeader)
        expGroupDescription.add(VesselDescriptionItem(details))

        // True only when an additional description exists and its last update status is not
        // "delete". A description with a null lastUpdate compares null with "delete", which gives
        // true. A missing description gives false.
        val hasAdditional = details.additionalDescription?.let {
            it.lastUpdate?.status != "delete"
        } ?: false

        additionalDescriptionHeader = VesselHeaderAddDescrItem(hasAdditional, R.string.additional_description, listener = this, header = HeaderSection.ADDITIONAL_DESCRIPTION, headerListener = this)
        additionalDescriptionItem = AdditionalDescriptionItem(details, session.name, session.surname, this)
        val expGroupAdditionalDescription = ExpandableGroup(additionalDescriptionHeader)
        expGroupAdditionalDescription.add(additionalDescriptionItem)

        val groups = listOf(
            expGroup,
            expGroupTonnage,
            expGroupCapacity,
            expGroupDimensions,
            expGroupHoldsHatches,
            expGroupSpeedConsumptions,
            expGroupPermissibleLoads,
            expGroupGearGrabs,
            expGroupExclusions,
            expGroupTechEquipment,
            expGroupDescription,
            expGroupAdditionalDescription
        )
        // The adapter is attached only after all twelve groups are added, so the first layout
        // already has every section.
        detailsAdapter.addAll(groups)
        requireView().findViewById<RecyclerView>(R.id.rvListVessels).adapter = detailsAdapter

        // Waits 300 ms before scrolling or expanding. The exclusions flag is checked first, so it
        // wins when both flags are set. With neither flag set, the particulars section is
        // expanded.
        uiHandler.postDelayed({
            when {
                arguments?.getBoolean(KEY_EDIT_EXCLUSIONS) == true -> scrollToExclusions()
                arguments?.getBoolean(KEY_EDIT_SPEED_CONSUMPTIONS) == true -> scrollToSpeedConsumptions()
                else -> particularsHeader.getGroup().setExpanded(true)
            }
        }, 300)
    }

    // Users whose e-mail belongs to one of these domains may edit speed and consumption
    private fun isInternalUser(): Boolean {
        // A null e-mail returns false. The domain is the text after the last '@'.
        val domain = session.email?.substringAfterLast('@', "") ?: return false
        return if (isEmailDomain(domain, "partner.example")) {
            true
        } else {
            isEmailDomain(domain, "vendor.example")
        }
    }

    /**
     * Matches the exact domain or any subdomain, ignoring case. The dot in the suffix test stops
     * partial names from matching. With expected "b", the domain "a.b" matches but "xb" does not.
     */
    private fun isEmailDomain(domain: String, expected: String): Boolean {
        return domain.equals(expected, ignoreCase = true) ||
                domain.endsWith(".$expected", ignoreCase = true)
    }

    private fun onDetailsButtonClicked(view: View) {
        notifyDetailsActivity()
    }


    private fun refreshKeyboardHeight() {
        keyboardHeightProvider.start()
    }

    /**
     * Reads the loaded vessel from the view model. Before it has loaded, only a short toast is
     * shown.
     */
    private fun openEditVessel() {
        val details = viewModel.vesselDetailsWithChannels.value
        if (details == null) {
            Toast.makeText(activity, "Details not loaded yet!", Toast.LENGTH_SHORT).show()
        } else {
            val intent = EditVesselActivity.newIntent(
                requireActivity(),
                details.vesselDetails
            )
            startActivityForResult(intent, REQUEST_EDIT_VESSEL)
        }
    }

    /**
     * Like openEditVessel, this needs the loaded vessel. It also passes the model's open position
     * and its freight cargo to the freight request screen.
     */
    private fun openFreightRequest() {
        val details = viewModel.vesselDetailsWithChannels.value
        if (details == null) {
            Toast.makeText(activity, "Details not loaded yet!", Toast.LENGTH_SHORT).show()
        } else {
            val cargo = detailsModel.freightCargo!!
            val intent = FreightRequestActivity.createIntentForVessel(
                requireContext(),
                details.vesselDetails,
                detailsModel.openPosition,
                cargo
            )
            startActivityForResult(intent, REQUEST_FREIGHT_REQUEST)
        }
    }

    /**
     * Returns early when detached. The dialog names the vessel when a name is loaded and falls
     * back to "this ship" otherwise.
     */
    private fun confirmRemoveVessel() {
        if (activity == null) return
        var vessel = "this ship"
        val details = viewModel.vesselDetailsWithChannels.value
        vessel = details?.vesselDetails?.name ?: vessel

        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.attention)
            .setMessage(String.format("Are you sure you want to remove \"%s\" from your fleet?", vessel))
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes) { di, i -> onRemoveConfirmed(di, i) }
            .show()
    }

    /**
     * Runs only on the positive button. The negative button just dismisses the dialog.
     */
    private fun onRemoveConfirmed(di: DialogInterface, i: Int) {
        viewModel.removeVesselFromMyFleet()
    }

    /**
     * Expands the exclusions group when it is closed. The 100 ms delay gives the expansion time to
     * lay out before the row's offset is read, and the scroll is then animated over 1000 ms.
     */
    private fun scrollToExclusions() {
        if (!exclusionsHeader.getGroup().isExpanded) {
            exclusionsHeader.getGroup().onToggleExpanded()
        }
        uiHandler.postDelayed({
            val pos = detailsAdapter.getAdapterPosition(exclusionsHeader)
            val scrollY = requireView().findViewById<View>(R.id.rvListVessels).y +
                    requireView().findViewById<RecyclerView>(R.id.rvListVessels)
                        .getChildAt(pos)!!.y
            requireView().findViewById<NestedScrollView>(R.id.scrollDetails)
                .smoothScrollTo(0, scrollY.toInt(), 1000)
        }, 100)
    }

    /**
     * Expands the group when it is closed, lets onSectionSelected clear focus and schedule the
     * scroll, then rebinds the header row.
     */
    private fun scrollToSpeedConsumptions() {
        if (!speedConsumptionsHeader.getGroup().isExpanded) {
            speedConsumptionsHeader.getGroup().onToggleExpanded()
        }
        onSectionSelected(
            HeaderSection.SPEED_CONSUMPTION
        )
        val pos = detailsAdapter.getAdapterPosition(speedConsumptionsHeader)
        detailsAdapter.notifyItemChanged(pos)
    }

    /**
     * Collapses the additional description group, resets its header, and rebinds both the header
     * row and the item row.
     */
    override fun refreshItem() {
        additionalDescriptionHeader.getGroup().setExpanded(false)
        additionalDescriptionHeader.reset()
        val headerPos = detailsAdapter.getAdapterPosition(additionalDescriptionHeader)
        val itemPos = detailsAdapter.getAdapterPosition(additionalDescriptionItem)
        detailsAdapter.notifyItemChanged(headerPos)
        detailsAdapter.notifyItemChanged(itemPos)
    }

    /**
     * Called once the additional description has fully expanded, and scrolls to it through the
     * shared section path.
     */
    override fun onExpandedFully() {
        onSectionSelected(HeaderSection.ADDITIONAL_DESCRIPTION)
    }

    /**
     * Sends an empty text with the flag set to true, while saveDescription sends the typed text
     * with false.
     */
    override fun onDelete() {
        viewModel.saveAdditionalDescription("", true)
    }

    /**
     * Switches the item to editing and rebinds only that row.
     */
    override fun onEdit() {
        additionalDescriptionItem.setEditing(true)
        val pos = detailsAdapter.getAdapterPosition(additionalDescriptionItem)
        detailsAdapter.notifyItemChanged(pos)
    }

    /**
     * Collapses the speed header when a speed edit starts, rebinds it, and drops list focus.
     */
    override fun onEditStarted() {
        if (speedConsumptionsHeader is SpeedConsHeaderItem) {
            (speedConsumptionsHeader as SpeedConsHeaderItem).collapse()
        }
        val headerPos = detailsAdapter.getAdapterPosition(speedConsumptionsHeader)
        detailsAdapter.notifyItemChanged(headerPos)
        requireView().findViewById<RecyclerView>(R.id.rvListVessels).clearFocus()
    }

    override fun onDetailsChanged(isPrivate: Boolean) {
        // The group always holds exactly one of the two speed adapters. isPrivate true shows the
        // private-rate one and false the owner one.
        if (isPrivate) {
            expGroupSpeedConsumptions
                .add(speedConsumptionsPrivateOwnerItem)
            expGroupSpeedConsumptions
                .remove(speedConsumptionsOwnerItem)
        } else {
            expGroupSpeedConsumptions
                .add(speedConsumptionsOwnerItem)
            expGroupSpeedConsumptions
                .remove(speedConsumptionsPrivateOwnerItem)
        }
    }

    /**
     * Acts only when the speed header is a SpeedConsHeaderItem that is not yet expanded. It then
     * expands it and rebinds its row 100 ms later.
     */
    override fun onDataChanged() {
        if (speedConsumptionsHeader is SpeedConsHeaderItem) {
            if (!(speedConsumptionsHeader as SpeedConsHeaderItem).isExpanded()) {
                (speedConsumptionsHeader as SpeedConsHeaderItem).expand()
                Handler().postDelayed(
                    {
                        val headerPos = detailsAdapter.getAdapterPosition(speedConsumptionsHeader)
                        detailsAdapter.notifyItemChanged(headerPos)
                    },
                    100
                )
            }
        }
    }

    /**
     * Resets only the adapter named by isPrivate. The second notify uses headerPos + 1 and assumes
     * the group's single content row comes directly after its header.
     */
    override fun onSelectionChanged(isPrivate: Boolean) {
        if (speedConsumptionsHeader is SpeedConsHeaderItem) {
            (speedConsumptionsHeader as SpeedConsHeaderItem).collapse()
        }
        if (isPrivate) {
            speedConsumptionsPrivateOwnerItem.reset()
        } else {
            speedConsumptionsOwnerItem.reset()
        }
        val headerPos = detailsAdapter.getAdapterPosition(speedConsumptionsHeader)
        detailsAdapter.notifyItemChanged(headerPos)
        detailsAdapter.notifyItemChanged(headerPos + 1)
        requireView().findViewById<RecyclerView>(R.id.rvListVessels).clearFocus()
    }

    override fun onSpeedToggled(isPrivate: Boolean) {
        // Only the adapter named by isPrivate saves its pending edits.
        if (isPrivate) {
            speedConsumptionsPrivateOwnerItem.save()
        } else {
            speedConsumptionsOwnerItem.save()
        }
        requireView().findViewById<RecyclerView>(R.id.rvListVessels).clearFocus()
    }

    /**
     * The selected port or region comes back in onActivityResult under REQUEST_TRADING_EXCLUSION.
     */
    override fun onTradingEdit() {
        val intent = SelectPortOrRegionActivity.createIntent(
            requireContext(),
            "",
            true, title = getString(R.string.trading_restrictions)
        )
        startActivityForResult(intent, REQUEST_TRADING_EXCLUSION)
    }

    override fun onInfo() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.descr_info)
            .setNegativeButton(R.string.ok, null)
            .show()
    }

    /**
     * Expands the exclusions section and rebinds its header whenever the item reports a change.
     * onDetailsChanged() below does the same.
     */
    override fun onExclusionsChanged() {
        exclusionsHeader.expand()
        refreshExclusionsHeader()
    }

    override fun onDetailsChanged() {
        exclusionsHeader.expand()
        refreshExclusionsHeader()
    }

    /**
     * After 80 ms, scrolls to the edited adapter's row plus that adapter's scrollOffset, so the
     * view lands on a point inside the row and not on its top edge.
     */
    override fun onEditModeChanged(isPrivate: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.rvListVessels).clearFocus()
        // isPrivate picks the private-rate adapter, and a blank consumption row is appended to
        // whichever adapter is being edited.
        if (isPrivate) {
            speedConsumptionsPrivateOwnerItem.addBlankConsumption()
        } else {
            speedConsumptionsOwnerItem.addBlankConsumption()
        }
        val editItem = if (isPrivate) {
            speedConsumptionsPrivateOwnerItem
        } else {
            speedConsumptionsOwnerItem
        }
        uiHandler.postDelayed({
            val pos = detailsAdapter.getAdapterPosition(editItem)
            val scrollY =
                requireView().findViewById<View>(R.id.rvListVessels).y +
                        requireView().findViewById<RecyclerView>(R.id.rvListVessels)
                            .getChildAt(pos)!!.y +
                        editItem.scrollOffset
            requireView().findViewById<NestedScrollView>(R.id.scrollDetails)
                .smoothScrollTo(0, scrollY.toInt(), 1000)
        }, 80)
    }

    /**
     * Stores the list and the wind scale in the view model first, and only then calls the update
     * with the rate flag alone. The save result comes back through speedConsumptionResult.
     */
    override fun onSave(
        consumptions: ArrayList<SpeedConsumption>,
        windScale: Int?,
        isPrivateRate: Boolean
    ) {
        viewModel.setSpeedConsumptions(consumptions, windScale)
        viewModel.updateVesselSpeedConsumptions(isPrivateRate)
        requireView().findViewById<RecyclerView>(R.id.rvListVessels).clearFocus()
    }

    /**
     * Stores both lists in the view model before starting the update. The outcome arrives on
     * exclusionsResult, which collapses the header.
     */
    override fun onExclusionsUpdated(
        exclusions: List<Exclusion>,
        cargoExclusions: List<Exclusion>
    ) {
        viewModel.setExclusions(exclusions, cargoExclusions)
        viewModel.updateVesselExclusions()
    }

    /**
     * Drops any unsaved exclusion edits by collapsing the header, resetting the item and rebinding
     * the header row.
     */
    override fun onCancelRequested() {
        exclusionsHeader.collapse()
        exclusionsItem.resetExclusions()
        refreshExclusionsHeader()
    }

    override fun onSaveRequested() {
        exclusionsItem.saveExclusions()
    }

    override fun onEditRequested() {
        SuggestImproveSubscriptionActivity.start(requireActivity())
    }

    /**
     * The chosen cargo comes back in onActivityResult under REQUEST_SELECT_CARGO.
     */
    override fun onCargoEdit() {
        val intent = SelectCargoNameActivity.createIntentWithExtra(requireContext(), "", getString(R.string.cargo_exclusions))
        startActivityForResult(intent, REQUEST_SELECT_CARGO)
    }

    /**
     * Leaves editing mode on the item and rebinds its row. The text itself is saved through
     * saveDescription.
     */
    override fun onSave() {
        additionalDescriptionItem.setEditing(false)
        val pos = detailsAdapter.getAdapterPosition(additionalDescriptionItem)
        detailsAdapter.notifyItemChanged(pos)
    }

    /**
     * Shows the progress group view. reset() below hides the same view.
     */
    override fun onRefreshed() {
        val view = requireView().findViewById<View>(R.id.vProgressGroup)
        view.show()
    }

    override fun reset() {
        val view = requireView().findViewById<View>(R.id.vProgressGroup)
        view.hide()
    }

    /**
     * A positive height becomes the maximum list height in the particulars item.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Non-positive heights are ignored.
        if (height > 0) {
            particularsItem.setMaxListHeight(height)
        }
    }

    /**
     * The when is used as a value over the enum, so it has to stay exhaustive, and adding a
     * HeaderSection forces a new branch here. Focus is cleared first. Particulars then closes its
     * popup, and additional description refreshes its state only while expanded. The scroll runs
     * after 100 ms using the list's offset plus the header row's offset.
     */
    override fun onSectionSelected(header: HeaderSection) {
        val headerItem = when (header) {
            HeaderSection.PARTICULARS -> particularsHeader
            HeaderSection.TONNAGE -> tonnageHeader
            HeaderSection.CAPACITY -> capacityHeader
            HeaderSection.DIMENSIONS -> dimensionsHeader
            HeaderSection.HOLDS_HATCHES -> holdsHatchesHeader
            HeaderSection.SPEED_CONSUMPTION -> speedConsumptionsHeader
            HeaderSection.PERMISSIBLE_LOADS -> permissibleLoadsHeader
            HeaderSection.GEAR_GRABS -> gearAndGrabsHeader
            HeaderSection.EXCLUSIONS -> exclusionsHeader
            HeaderSection.TECH_EQUIPMENT -> techEquipmentHeader
            HeaderSection.DESCRIPTION -> descriptionHeader
            HeaderSection.ADDITIONAL_DESCRIPTION -> additionalDescriptionHeader
        }

        requireView().findViewById<RecyclerView>(R.id.rvListVessels).clearFocus()
        if (header == HeaderSection.PARTICULARS) {
            particularsItem.dismissPopup()
        } else if (header == HeaderSection.ADDITIONAL_DESCRIPTION) {
            if (additionalDescriptionHeader.getGroup().isExpanded) {
                additionalDescriptionItem.refreshState()
            }
        }

        uiHandler.postDelayed({
            val pos = detailsAdapter.getAdapterPosition(headerItem)
            val scrollY =
                requireView().findViewById<View>(R.id.rvListVessels).y +
                        requireView().findViewById<RecyclerView>(R.id.rvListVessels)
                            .getChildAt(pos)!!.y
            requireView().findViewById<NestedScrollView>(R.id.scrollDetails)
                .smoothScrollTo(0, scrollY.toInt(), 1000)
        }, 100)
    }

    override fun onSaveRequested2() {
        requireView().findViewById<RecyclerView>(R.id.rvListVessels).clearFocus()
    }

    /**
     * A null text is searched as an empty string. Matches return through companies into
     * updateParticulars.
     */
    override fun onOwnerTyped(searchText: String?) {
        viewModel.searchCompaniesByName(searchText ?: "")
    }

    /**
     * A choice without an owner name does not trigger an owner change.
     */
    override fun onOwnerChosen(ownerName: String?, ownerId: String?) {
        // ownerId may be null and is passed on unchanged.
        if (ownerName != null) {
            viewModel.saveDisponentOwner(ownerName, ownerId)
        }
    }

    override fun saveDescription(text: String) {
        viewModel.saveAdditionalDescription(text, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_ship_details)
    }

    /**
     * Menu items are handled only while this fragment is visible. Any other item, or any item
     * while hidden, goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isVisible) {
            if (item.itemId == R.id.editVessel) {
                openEditVessel()
                return true
            }
            if (item.itemId == R.id.removeVessel) {
                confirmRemoveVessel()
                return true
            }
            if (item.itemId == R.id.sendRequest) {
                openFreightRequest()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every result other than RESULT_OK is ignored. A finished freight request or vessel edit
     * passes RESULT_OK on to the host and closes it. Exclusion picks are added to the item,
     * expanded and rebound. The cargo pick is skipped when no result object comes back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_FREIGHT_REQUEST,
                REQUEST_EDIT_VESSEL -> {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
                REQUEST_TRADING_EXCLUSION -> {
                    activity ?: return
                    val result = SelectPortOrRegionActivity.getResult(data)!!
                    exclusionsItem.addTradingExclusion(
                        Exclusion(result.id, result.name)
                    )
                    exclusionsHeader.expand()
                    refreshExclusionsHeader()
                }
                REQUEST_SELECT_CARGO -> {
                    // Guards against a result that arrives after the fragment has detached.
                    activity ?: return
                    val result = SelectCargoNameActivity.getResultObject(data)
                    if (result != null) {
                        exclusionsItem.addCargoExclusion(
                            Exclusion(result.id, result.name)
                        )
                        exclusionsHeader.expand()
                        refreshExclusionsHeader()
                    }
                }
            }
        }
    }

    /**
     * Observers are registered before the download so the vessel emission reaches handleVessel.
     * The freight block is bound from the injected model before any vessel data exists. The
     * keyboard height provider's start is posted so it runs after this method returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeProgress()
        observeErrors()
        observeVessel()
        observeSaveResult()
        observeSpeedConsumptionsSaved()
        observeExclusionsSaved()
        observeParticulars()
        observeOwnerChangeResult()
        observeAdditionalDescriptionChanges()
        observeKeyboardVisibility()
        bindFreightInfo()
        requireView().findViewById<TextView>(R.id.tvBtnDetails).setOnClickListener { v ->
            onDetailsButtonClicked(
                v
            )
        }
        viewModel.downloadVesselDetailsWithChannels()
        keyboardHeightProvider = KeyboardHeightProvider(requireActivity())
        Handler().post { refreshKeyboardHeight() }
    }

    /**
     * particularsItem is checked because it exists only once a vessel has been bound. The keyboard
     * height listener is attached only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause()
        if (::particularsItem.isInitialized) {
            particularsItem.dismissPopup()
        }
        keyboardHeightProvider.setKeyboardHeightListener(null)
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider.setKeyboardHeightListener(this)
    }

    /**
     * Releases the keyboard helpers and cancels pending uiHandler jobs, whose bodies call
     * requireView and would throw once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        keyboardHeightProvider.close()
        keyboardVisibilityUnregistrar?.unregister()
        keyboardVisibilityUnregistrar = null
        uiHandler.removeCallbacksAndMessages(null)
    }
}
