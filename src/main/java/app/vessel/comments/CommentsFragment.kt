/*
 * Shows a vessel's average ratings and its paged comment list, and lets the user rate the vessel,
 * post comments and change how the list is sorted and filtered. Injected rating, comment and
 * vessel-id objects fill the screen first. onViewCreated then wires views and listeners and starts
 * loading. From then on, ShipRatingFragmentViewModel LiveData drives updates: errors, the progress
 * flag, new ratings, a sent comment and new pages of the list. Whenever Session.hasPaidProduct()
 * is false, rating, sending, sorting and filtering all open SuggestImproveSubscriptionActivity,
 * and the detailed rating views are blurred or hidden.
 */
package app.vessel.comments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.Session
import app.common.dismissKeyboard
import app.common.formatOneDecimal
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader
import com.bribevan.R
import com.bribevan.custom_views.SmartRatingBar
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.RatingAddition
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity
import com.bribevan.features.vessel_details.details.ShipRatingFragmentViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Implements Refreshable so a host can show or hide the progress group through onRefreshed and
 * reset.
 */
class CommentsFragment : BaseFragment(R.layout.fragment_comments), Refreshable {
    @Inject lateinit var session: Session

    @Inject lateinit var viewModelFactory: ShipRatingFragmentViewModel.ViewModelFactory

    /**
     * Created lazily on first access and scoped to this fragment, so viewModelFactory must already
     * be injected by then, which onAttach ensures.
     */
    private val viewModel by viewModels<ShipRatingFragmentViewModel> { viewModelFactory }

    @Inject lateinit var rating: Rating

    @Inject lateinit var ratingAddition: RatingAddition

    @Inject lateinit var comments: Comments

    @Inject lateinit var vesselId: String

    /**
     * The two colors mark which label beside a switch is active (mainDeckTextColor) and which is
     * inactive (strokeGrayColor); both are lazy because resources need an attached context.
     */
    private val mainDeckTextColor by lazy {
        resources.getColor(R.color.main_deck_text, null)
    }

    private val strokeGrayColor by lazy {
        resources.getColor(R.color.stroke_gray_1, null)
    }

    /**
     * Starts true and flips only through the paid branch of the layoutSort click; every reload
     * after a sent comment, a filter change or a sort change passes its current value.
     */
    private var sortAscending = true

    private val adapter = VesselCommentsAdapter()

    /**
     * Ratings are scaled by 5 before display, so an average of 0.84 is passed to formatOneDecimal
     * as 4.2; a null average stays null through the safe call.
     */
    private fun updateAverageRatings() {
        requireView().findViewById<TextView>(R.id.tvAverageRating).text =
            formatOneDecimal(rating.average?.times(5))
        requireView().findViewById<TextView>(R.id.tvTechCondition).text =
            formatOneDecimal(rating.averageTechnicalCondition?.times(5))
        requireView().findViewById<TextView>(R.id.tvOperationalResponse).text =
            formatOneDecimal(rating.averageOperationResponse?.times(5))
        // Progress takes the scaled value truncated by toInt, so 4.2 becomes 4, and a null average
        // gives 0.
        requireView().findViewById<ProgressBar>(R.id.progressTechCondition).progress =
            (rating.averageTechnicalCondition?.times(5))?.toInt() ?: 0
        requireView().findViewById<ProgressBar>(R.id.progressOperationalResponse).progress =
            (rating.averageOperationResponse?.times(5))?.toInt() ?: 0
    }

    private fun observeData() {
        with(viewModel) {
            // The snackbar, whose action retries the ViewModel's last request, is shown only when
            // ApiClient.handleApiError returns true for the message; null messages are ignored.
            errorMessage.observe(viewLifecycleOwner) { errorMessage ->
                errorMessage?.let { errMsg ->
                    if (ApiClient.handleApiError(requireActivity(), errMsg)) {
                        ViewUtils.showErrorSnackbarWithAction(
                            requireView().findViewById<View>(R.id.vProgressGroup),
                            errMsg,
                            { this@with.retryLastRequest() },
                        )
                    }
                }
            }
            // The !! throws if this LiveData ever emits null.
            showProgress.observe(viewLifecycleOwner) { show ->
                ViewUtils.setProgressVisible(this@CommentsFragment, show!!)
            }

            // Replaces the injected rating so that later calls to updateAverageRatings read the
            // newest server values.
            getRating().observe(viewLifecycleOwner) {
                this@CommentsFragment.rating = it
                updateAverageRatings()
            }

            // After a successful send, the keyboard is dismissed, the input is cleared and the
            // list reloads using the current sort order and filter switch.
            getCommentSent().observe(viewLifecycleOwner) {
                activity?.dismissKeyboard()
                requireView().findViewById<EditText>(R.id.edComment).setText("")
                requireView().findViewById<EditText>(R.id.edComment).clearFocus()
                // The title is recomputed from the injected comments.total plus one.
                setTitle2(getString(R.string.comments_, comments.total + 1))
                viewModel.loadComments(vesselId, sortAscending,
                    requireView().findViewById<SwitchCompat>(R.id.switchCommentsFilter).isChecked)
            }
            // The count label uses the number of comments loaded so far, both to pick the plural
            // form and as the format argument.
            getPagedList().observe(viewLifecycleOwner) {
                adapter.submitList(it)
                requireView().findViewById<TextView>(R.id.tvCommentsCount).text = resources.getQuantityString(R.plurals.comments, getLoadedCount(), getLoadedCount())
            }
        }
    }

    /**
     * The comment-type switch state is sent together with the raw text; callers check the paid
     * status before calling this.
     */
    private fun submitComment() {
        viewModel.addComment(vesselId, requireView().findViewById<SwitchCompat>(R.id.switchCommentType).isChecked, requireView().findViewById<EditText>(R.id.edComment).text.toString())
    }

    /**
     * The first load passes ascending order and filter enabled as fixed values.
     */
    private fun loadComments() {
        viewModel.loadComments(vesselId, true, true)
    }

    /**
     * For users without a paid product, the sort label is reset and the detailed rating figures
     * are blurred and their bars made invisible; paid users keep the layout as inflated.
     */
    private fun resetRatingLabels() {
        if (session.hasPaidProduct().not()) {
            requireView().findViewById<TextView>(R.id.tvSort).setText(R.string.sort)
            val vv = arrayOf(requireView().findViewById<TextView>(R.id.tvTechCondition),
                requireView().findViewById<TextView>(R.id.tvTechCond),
                requireView().findViewById<TextView>(R.id.tvOperationalResponse),
                requireView().findViewById<TextView>(R.id.tvOperResp))
            // Spreads the array into the vararg parameter of blurTextViews.
            ViewUtils.blurTextViews(*vv)
            requireView().findViewById<ProgressBar>(R.id.progressTechCondition).visibility = View.INVISIBLE
            requireView().findViewById<ProgressBar>(R.id.progressOperationalResponse).visibility = View.INVISIBLE
        }
    }

    private fun showInfoDialog() {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.info)
                .setMessage(R.string.comment_info)
                .setPositiveButton(android.R.string.ok, null)
                .create().show()
    }

    /**
     * Change animations are turned off so that updates to a row swap in place without the default
     * cross-fade.
     */
    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvComments).apply {
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

            val animator = DefaultItemAnimator()
            animator.supportsChangeAnimations = false
            itemAnimator = animator
            layoutManager = LinearLayoutManager(this@CommentsFragment.context)
            adapter = this@CommentsFragment.adapter
        }
        // Attaches the header to the list after the layout manager is set.
        requireView().findViewById<RecyclerViewHeader>(R.id.rvHeader)
                .attachTo(requireView().findViewById<RecyclerView>(R.id.rvComments))
    }

    /**
     * Resets both bars to the stored rating addition, scaled by 5 the same way as the averages.
     */
    private fun setRatingBars() {
        requireView().findViewById<SmartRatingBar>(R.id.ratingTechCondition).setRatingNum(ratingAddition.technicalCondition * 5, false)
        requireView().findViewById<SmartRatingBar>(R.id.ratingOperationalResponse).setRatingNum(ratingAddition.operationResponse * 5, false)
    }

    /**
     * Both rating bars react only to user changes (fromUser), so programmatic setRatingNum calls
     * do not send a rating.
     */
    private fun setupListeners() {
        // rating bar listeners
        requireView().findViewById<SmartRatingBar>(R.id.ratingTechCondition)
                .setOnRatingBarChangeListener { _, _, fromUser ->
                    if (fromUser) {
                        // For users without a paid product, the bar is put back to its stored
                        // value before the upsell opens, so the change the user made does not
                        // remain on screen.
                        if (!session.hasPaidProduct()) {
                            setRatingBars()
                            SuggestImproveSubscriptionActivity.start(requireActivity())
                        } else {
                            // Each rating bar sends both current values, so changing one bar also
                            // resubmits the other.
                            viewModel.sendRating(vesselId, requireView().findViewById<SmartRatingBar>(R.id.ratingTechCondition).ratingNum,
                                    requireView().findViewById<SmartRatingBar>(R.id.ratingOperationalResponse).ratingNum)
                        }
                    }
                }
        requireView().findViewById<SmartRatingBar>(R.id.ratingOperationalResponse)
                .setOnRatingBarChangeListener { _, _, fromUser ->
                    if (fromUser) {
                        if (!session.hasPaidProduct()) {
                            setRatingBars()
                            SuggestImproveSubscriptionActivity.start(requireActivity())
                        } else {
                            viewModel.sendRating(vesselId, requireView().findViewById<SmartRatingBar>(R.id.ratingTechCondition).ratingNum,
                                    requireView().findViewById<SmartRatingBar>(R.id.ratingOperationalResponse).ratingNum)
                        }
                    }
                }

        // vessel comments block listeners
        requireView().findViewById<SwitchCompat>(R.id.switchCommentType).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The label matching the switch state gets the active color and the other label
                // gets the gray color.
                requireView().findViewById<TextView>(R.id.tvCommentTypeOn).setTextColor(mainDeckTextColor)
                requireView().findViewById<TextView>(R.id.tvCommentTypeOff).setTextColor(strokeGrayColor)
            } else {
                requireView().findViewById<TextView>(R.id.tvCommentTypeOn).setTextColor(strokeGrayColor)
                requireView().findViewById<TextView>(R.id.tvCommentTypeOff).setTextColor(mainDeckTextColor)
            }
        }

        // Unlike the comment-type switch, toggling the filter reloads the list at once, using the
        // current sort order.
        requireView().findViewById<SwitchCompat>(R.id.switchCommentsFilter).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<TextView>(R.id.tvFilterOn).setTextColor(mainDeckTextColor)
                requireView().findViewById<TextView>(R.id.tvFilterOff).setTextColor(strokeGrayColor)
            } else {
                requireView().findViewById<TextView>(R.id.tvFilterOn).setTextColor(strokeGrayColor)
                requireView().findViewById<TextView>(R.id.tvFilterOff).setTextColor(mainDeckTextColor)
            }
            viewModel.loadComments(vesselId, sortAscending, isChecked)

            // The reload still runs before the upsell opens for users without a paid product.
            if (session.hasPaidProduct().not()) {
                SuggestImproveSubscriptionActivity.start(requireActivity())
            }
        }

        // Clicking a label sets the switch and recolors both labels; the switch's own listener
        // recolors them too when the state actually changes.
        requireView().findViewById<TextView>(R.id.tvCommentTypeOff).setOnClickListener {
            requireView().findViewById<SwitchCompat>(R.id.switchCommentType).isChecked = false
            requireView().findViewById<TextView>(R.id.tvCommentTypeOn).setTextColor(strokeGrayColor)
            requireView().findViewById<TextView>(R.id.tvCommentTypeOff).setTextColor(mainDeckTextColor)
        }
        requireView().findViewById<TextView>(R.id.tvCommentTypeOn).setOnClickListener {
            requireView().findViewById<SwitchCompat>(R.id.switchCommentType).isChecked = true
            requireView().findViewById<TextView>(R.id.tvCommentTypeOn).setTextColor(mainDeckTextColor)
            requireView().findViewById<TextView>(R.id.tvCommentTypeOff).setTextColor(strokeGrayColor)
        }
        // Changes the switch only when its state differs, so clicking the label that is already
        // active causes no reload.
        requireView().findViewById<TextView>(R.id.tvFilterOff).setOnClickListener {
            if (requireView().findViewById<SwitchCompat>(R.id.switchCommentsFilter).isChecked) requireView().findViewById<SwitchCompat>(R.id.switchCommentsFilter).isChecked = false
        }
        requireView().findViewById<TextView>(R.id.tvFilterOn).setOnClickListener {
            if (!requireView().findViewById<SwitchCompat>(R.id.switchCommentsFilter).isChecked) requireView().findViewById<SwitchCompat>(R.id.switchCommentsFilter).isChecked = true
        }
        requireView().findViewById<ImageView>(R.id.ivRatingInfo).setOnClickListener {
            showInfoDialog()
        }
        requireView().findViewById<ImageView>(R.id.ivCommentInfo).setOnClickListener {
            showInfoDialog()
        }

        // Shows the clear and send buttons only while the input holds text.
        requireView().findViewById<TextView>(R.id.edComment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // s is asserted non-null here.
                val crossVisible = s!!.isNotEmpty()
                if (crossVisible) {
                    requireView().findViewById<View>(R.id.layoutCommentButtons).show()
                } else {
                    requireView().findViewById<View>(R.id.layoutCommentButtons).hide()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvClearComment).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edComment).setText("")
        }

        // Only paid users can submit; others are sent to the upsell.
        requireView().findViewById<TextView>(R.id.tvSendComment).setOnClickListener {
            if (session.hasPaidProduct().not())
                SuggestImproveSubscriptionActivity.start(requireActivity())
            else
                submitComment()
        }

        // For paid users, each click flips the order, rotates the arrow by a further 180 degrees
        // and reloads the list with the current filter.
        requireView().findViewById<LinearLayoutCompat>(R.id.layoutSort).setOnClickListener {
            if (session.hasPaidProduct()) {
                // The label is chosen from the value before the flip: if sortAscending was true,
                // it reads sort_old_to_new.
                requireView().findViewById<TextView>(R.id.tvSort).text = if (sortAscending)
                    getString(R.string.sort_old_to_new)
                else
                    getString(R.string.sort_new_to_old)
                sortAscending = !sortAscending
                requireView().findViewById<ImageView>(R.id.ivSortArrow).animate().rotationBy(180f).start()
                viewModel.loadComments(vesselId, sortAscending, requireView().findViewById<SwitchCompat>(R.id.switchCommentsFilter).isChecked)
            } else {
                SuggestImproveSubscriptionActivity.start(requireActivity())
            }
        }
    }

    /**
     * Counterpart of reset: shows the progress group.
     */
    override fun onRefreshed() {
        requireView().findViewById<View>(R.id.vProgressGroup).show()
    }

    /**
     * Uses the injected comment total for the title and count label; with zero comments it falls
     * back to the plain title resource.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (comments.total > 0) {
            setTitle2(getString(R.string.comments_, comments.total))
            requireView().findViewById<TextView>(R.id.tvCommentsCount).text = resources.getQuantityString(R.plurals.comments, comments.total, comments.total)
        } else {
            setTitleRes(R.string.comments)
        }
    }

    /**
     * Dagger Android requires injection before super.onAttach, so that injected fields exist
     * before any lifecycle code reads them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Order matters: setRatingBars runs before setupListeners, so no rating listener exists yet
     * when the bars are set; observers attach last, and LiveData delivers its latest value when
     * observation starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fragment_comments.xml also holds CargoCommentsFragment's copies of these controls.
        listOf(R.id.ivInfo, R.id.ivInfoSecondary, R.id.tvCancelComment, R.id.tvCommentsFilterOff, R.id.tvCommentsFilterOn)
            .forEach { view.findViewById<View>(it).hide() }

        // Blurring for users without a paid product runs before the first data is filled in.
        resetRatingLabels()
        updateAverageRatings()
        setRatingBars()
        setupRecyclerView()
        loadComments()
        setupListeners()
        observeData()
    }

    /**
     * Hides the progress group shown by onRefreshed.
     */
    override fun reset() {
        requireView().findViewById<View>(R.id.vProgressGroup).hide()
    }

    /**
     * Puts the constructor values into the arguments bundle under fixed string keys; comments may
     * be null.
     */
    companion object Factory {
        fun newInstance(vesselId: String,
                        rating: Rating,
                        ratingAddition: RatingAddition,
                        comments: Comments?): CommentsFragment {
            val fragment = CommentsFragment()
            fragment.arguments = Bundle().apply {
                putString("KEY_VESSEL_ID", vesselId)
                putParcelable("KEY_RATING", rating)
                putParcelable("KEY_RATING_ADDITION", ratingAddition)
                putParcelable("KEY_VESSEL_COMMENTS", comments)
            }
            return fragment
        }
    }
}
