/*
 * Shows a vessel's aggregate review score and lets the user set two star ratings and write a
 * comment, with both actions gated by the session's paid-product check. Dependencies and the
 * starting rating values are injected in onAttach. onViewCreated then fills the summary and bars,
 * wires the view listeners and subscribes to the view model's rating, comment-sent and error
 * streams. User edits go out through the view model's sendRating and addComment. Results come back
 * through LiveData observers, which replace the rating field, clear the comment box or show a
 * retry snackbar.
 */
package app.vessel.comments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.Session
import app.common.formatOneDecimal
import app.common.hide
import app.common.hideKeyboard
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.SmartRatingBar
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.vessel.CommentSent
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.RatingAddition
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity
import com.bribevan.features.vessel_details.details.ShipRatingFragmentViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class VesselRatingFragment :
    BaseFragment(R.layout.fragment_vessel_rating),
    Refreshable {

    @Inject
    lateinit var viewModelFactory: ShipRatingFragmentViewModel.ViewModelFactory

    /**
     * Starting aggregate values for the summary texts. Each Rating the view model publishes
     * replaces it, so it must be injected before onViewCreated first reads it.
     */
    @Inject
    lateinit var rating: Rating

    /**
     * Source of both bar values: setRatingBars always reads from here, so an undone change from a
     * user without a paid product snaps back to these values.
     */
    @Inject
    lateinit var ratingAddition: RatingAddition

    @Inject
    lateinit var vesselId: String

    @Inject
    lateinit var session: Session

    /**
     * Lazy, so resources is only read once the fragment is attached; the switch, yes and no
     * handlers share these two colours to mark the selected label.
     */
    private val mainTextColor: Int by lazy {
        resources.getColor(R.color.main_deck_text, null)
    }
    private val strokeGrayColor: Int by lazy {
        resources.getColor(R.color.stroke_gray_1, null)
    }

    /**
     * The lazy delegate first touches the factory in observeViewModel, after onAttach has injected
     * it.
     */
    private val viewModel: ShipRatingFragmentViewModel by viewModels { viewModelFactory }

    private fun onRatingLoaded(rating: Rating) {
        // Only the summary texts are refreshed here; the bars keep showing ratingAddition.
        this.rating = rating
        updateReviewSummary()
    }

    private fun showCommentInfoDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.info)
            .setMessage(R.string.comment_info)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .show()
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            handleError(it)
        }
    }

    private fun handleError(e: Throwable?) {
        // Null emissions from the error stream are ignored.
        e ?: return
        // A snackbar appears only when handleApiError returns true, and its action reruns the view
        // model's last request.
        if (ApiClient.handleApiError(requireActivity(), e)) {
            view!!.findViewById<View>(ViewIds.vProgressGroup).apply {
                ViewUtils.showSnackbarWithAction(
                    this,
                    e
                )
                { viewModel.retryLastRequest() }
            }
        }
    }

    private fun submitReview() {
        // The switch state is passed as the showComment flag, and the text is passed unmodified.
        val showComment = view!!.findViewById<SwitchCompat>(ViewIds.commentSwitch).isChecked
        val commentText = view!!.findViewById<EditText>(ViewIds.edComment).text.toString()
        viewModel.addComment(vesselId, showComment, commentText)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.ship_rating)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Summary and bars are set before bindListeners, so these first setRatingNum calls never
        // reach the rating listeners.
        updateReviewSummary()
        setRatingBars()
        bindListeners()
        observeViewModel()
    }

    // Ratings are stored in 0..1 and shown on a five-star scale.
    private fun setRatingBars() {
        view!!.findViewById<SmartRatingBar>(ViewIds.technicalRatingBar).apply {
            // For example, a technicalCondition of 0.8 is shown as 4.0 stars.
            setRatingNum(ratingAddition.technicalCondition * 5, false)
        }
        view!!.findViewById<SmartRatingBar>(ViewIds.operationRatingBar).apply {
            setRatingNum(ratingAddition.operationResponse * 5, false)
        }
    }

    private fun bindListeners() {
        view!!.findViewById<SmartRatingBar>(ViewIds.technicalRatingBar).apply {
            setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                onTechnicalRatingChanged(ratingBar, rating, fromUser)
            }
        }
        view!!.findViewById<SmartRatingBar>(ViewIds.operationRatingBar).apply {
            setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                onOperationRatingChanged(ratingBar, rating, fromUser)
            }
        }
        view!!.findViewById<SwitchCompat>(ViewIds.commentSwitch).apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                onCommentSwitchChanged(buttonView, isChecked)
            }
        }
        view!!.findViewById<TextView>(ViewIds.noButton)
            .apply {
                setOnClickListener(::onNoSelected)
            }
        view!!.findViewById<TextView>(ViewIds.yesButton)
            .apply {
                setOnClickListener(::onYesSelected)
            }
        view!!.findViewById<ImageView>(ViewIds.infoButton)
            .apply {
                setOnClickListener(::onInfoClicked)
            }
        view!!.findViewById<EditText>(ViewIds.edComment).apply {
            addTextChangedListener(object : TextWatcher {
                // Runs after every change, including the programmatic setText("") in
                // onClearCommentClicked and onCommentSent, so those also hide the buttons.
                override fun afterTextChanged(s: Editable?) {
                    // The comment buttons are only shown while there is text to send.
                    val hasText = s!!.isNotEmpty()
                    val commentButtonsContainer = view!!.findViewById<View>(ViewIds.layoutCommentButtons)
                    if (hasText) {
                        commentButtonsContainer.show()
                    } else {
                        commentButtonsContainer.hide()
                    }
                    // Scrolls to the bottom after each edit.
                    view!!.findViewById<NestedScrollView>(ViewIds.scrollView).fullScroll(View.FOCUS_DOWN)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        view!!.findViewById<TextView>(ViewIds.clearCommentButton)
            .apply {
                setOnClickListener(::onClearCommentClicked)
            }
        view!!.findViewById<TextView>(ViewIds.submitButton).apply {
            setOnClickListener(::onSubmitClicked)
        }
    }

    // Without a paid product the bars are reset and the subscription offer is shown instead.
    private fun onTechnicalRatingChanged(ratingBar: SmartRatingBar, rating: Float, fromUser: Boolean) {
        // The fromUser check keeps programmatic changes, such as the reset from setRatingBars,
        // from sending a rating.
        if (fromUser) {
            if (!session.hasPaidProduct()) {
                // Restores the bars from ratingAddition, undoing the user's tap.
                setRatingBars()
                SuggestImproveSubscriptionActivity.start(requireActivity())
            } else {
                // Both bars' current values are sent, not just the changed one: moving technical
                // to 3 while operation shows 4 sends (3, 4).
                viewModel.sendRating(
                    vesselId,
                    view!!.findViewById<SmartRatingBar>(ViewIds.technicalRatingBar).ratingNum,
                    view!!.findViewById<SmartRatingBar>(ViewIds.operationRatingBar).ratingNum
                )
            }
        }
    }

    /**
     * Same gating and send as onTechnicalRatingChanged, triggered from the operation bar.
     */
    private fun onOperationRatingChanged(ratingBar: SmartRatingBar, rating: Float, fromUser: Boolean) {
        if (fromUser) {
            if (!session.hasPaidProduct()) {
                setRatingBars()
                SuggestImproveSubscriptionActivity.start(requireActivity())
            } else {
                viewModel.sendRating(
                    vesselId,
                    view!!.findViewById<SmartRatingBar>(ViewIds.technicalRatingBar).ratingNum,
                    view!!.findViewById<SmartRatingBar>(ViewIds.operationRatingBar).ratingNum
                )
            }
        }
    }

    private fun onCommentSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A checked switch highlights the yes label, and an unchecked switch highlights the no
        // label.
        if (isChecked) {
            view!!.findViewById<TextView>(ViewIds.yesButton).apply {
                setTextColor(mainTextColor)
            }
            view!!.findViewById<TextView>(ViewIds.noButton).apply {
                setTextColor(strokeGrayColor)
            }
        } else {
            view!!.findViewById<TextView>(ViewIds.yesButton).apply {
                setTextColor(strokeGrayColor)
            }
            view!!.findViewById<TextView>(ViewIds.noButton).apply {
                setTextColor(mainTextColor)
            }
        }
    }

    private fun onNoSelected(v: View) {
        view!!.findViewById<SwitchCompat>(ViewIds.commentSwitch).apply {
            // The switch listener fires only when the state actually changes, so the explicit
            // colours below cover a switch that was already unchecked.
            isChecked = false
        }
        view!!.findViewById<TextView>(ViewIds.yesButton).apply {
            setTextColor(strokeGrayColor)
        }
        view!!.findViewById<TextView>(ViewIds.noButton).apply {
            setTextColor(mainTextColor)
        }
    }

    private fun onYesSelected(v: View) {
        view!!.findViewById<SwitchCompat>(ViewIds.commentSwitch).apply {
            // As in onNoSelected, the colours are set here too, for a switch that was already
            // checked.
            isChecked = true
        }
        view!!.findViewById<TextView>(ViewIds.yesButton).apply {
            setTextColor(mainTextColor)
        }
        view!!.findViewById<TextView>(ViewIds.noButton).apply {
            setTextColor(strokeGrayColor)
        }
    }

    private fun onInfoClicked(v: View) {
        showCommentInfoDialog()
    }

    private fun onClearCommentClicked(v: View) {
        // Clearing goes through the text watcher, which hides the comment buttons.
        view!!.findViewById<EditText>(ViewIds.edComment).setText("")
    }

    private fun onSubmitClicked(v: View) {
        // Unlike the rating handlers, nothing is reset here; the offer is started and the comment
        // stays in place.
        if (!session.hasPaidProduct()) {
            SuggestImproveSubscriptionActivity.start(requireActivity())
        } else {
            submitReview()
        }
    }

    private fun updateReviewSummary() {
        // A null review count leaves the text as it was; a non-null count both picks the plural
        // form and fills the format argument.
        rating.reviews?.let {
            view!!.findViewById<TextView>(ViewIds.reviewsCountText).apply {
                text = this@VesselRatingFragment.resources.getQuantityString(R.plurals.reviews, it, it)
            }
        }
        view!!.findViewById<TextView>(ViewIds.averageText).apply {
            // An average of 0.73 becomes 3.65 before formatOneDecimal; a null average is passed
            // through as null.
            text = (rating.average?.let { it * 5 }).formatOneDecimal()
        }
    }

    private fun observeViewModel() {
        observeErrors()
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are registered again on the next onViewCreated.
        viewModel.getRating().observe(viewLifecycleOwner) {
            onRatingLoaded(it)
        }
        viewModel.getCommentSent().observe(viewLifecycleOwner) {
            onCommentSent(it)
        }
    }

    private fun onCommentSent(it: CommentSent) {
        // Emptying the field triggers the watcher that hides the comment buttons; the keyboard is
        // then hidden.
        view!!.findViewById<EditText>(ViewIds.edComment).setText("")
        view?.findViewById<EditText>(ViewIds.edComment)?.also {
            it.hideKeyboard(requireActivity())
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit fields and the factory are set
        // before any later callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onRefreshed() {
        // Shows the progress group, which reset hides again; handleError also anchors its snackbar
        // to this group.
        view!!.findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun reset() {
        view!!.findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    companion object Factory {

        fun newInstance(
            vesselId: String,
            rating: Rating,
            ratingAddition: RatingAddition
        ) = VesselRatingFragment().apply {
            // Stores the id and both objects under string keys; Rating and RatingAddition must be
            // Parcelable to fit in the bundle.
            arguments = Bundle().apply {
                putString("KEY_VESSEL_ID", vesselId)
                putParcelable("KEY_RATING", rating)
                putParcelable("KEY_RATING_ADDITION", ratingAddition)
            }
        }
    }
}
