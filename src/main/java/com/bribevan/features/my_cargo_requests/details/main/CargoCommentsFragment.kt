/*
 * Shows one cargo request's comments and lets the user post, filter and sort them, while the view
 * model does the loading and sending. onAttach injects cargoId, session and the view model factory
 * first. onViewCreated then sets up the views, requests the first load, wires the listeners and
 * starts observing, in that order. Every reload after the first passes the current sortOldToNew
 * flag and the filter switch state. The title count starts from the Comments object given to
 * setComments and is raised locally after each sent comment.
 */
package com.bribevan.features.my_cargo_requests.details.main

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.Session
import app.common.dismissKeyboard
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.vessel.comments.VesselCommentsAdapter
import app.util.ViewUtils
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class CargoCommentsFragment : BaseFragment(R.layout.fragment_comments), Refreshable {

    /**
     * Injected rather than read from the arguments bundle; it is the key for every loadComments
     * and addComment call here.
     */
    @Inject lateinit var cargoId: String
    @Inject lateinit var session: Session
    @Inject lateinit var viewModelFactory: CargoCommentsFragmentViewModel.ViewModelFactory

    /**
     * The delegate builds the view model lazily from viewModelFactory, so it must first be used
     * after onAttach has injected the factory.
     */
    private val viewModel: CargoCommentsFragmentViewModel by viewModels{viewModelFactory}
    /**
     * Assigned only through setComments; onActivityCreated reads it once to seed commentCount and
     * the title.
     */
    private var comments: Comments? = null
    /**
     * Created with the fragment, so the same adapter is reattached in setupRecyclerView if the
     * view is recreated.
     */
    private val adapter = VesselCommentsAdapter()
    /**
     * Starts true to match the literal true that the first loadComments sends; the sort control
     * flips it.
     */
    private var sortOldToNew = true
    /**
     * Lazy because resources can only be read once the fragment is attached; the first use is
     * inside a listener.
     */
    private val mainTextColor by lazy{resources.getColor(R.color.main_deck_text, null)}
    private val strokeColor by lazy{resources.getColor(R.color.stroke_gray_1, null)}
    /**
     * Drives the title count: seeded from comments.total, then raised by one for each result on
     * commentSentResult.
     */
    private var commentCount = 0

    companion object Factory {
        /**
         * Stores the id and comments under "cargo_id" and "cargo_comments" in the arguments
         * bundle; nothing shown here reads them back.
         */
        fun newInstance(cargoId: String, comments: Comments?): CargoCommentsFragment {
            val fragment = CargoCommentsFragment()
            val bundle = Bundle()
            bundle.putString("cargo_id", cargoId)
            bundle.putParcelable("cargo_comments", comments)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Refreshable hook: shows the progress group view while a refresh runs.
     */
    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).show()
    }
    /**
     * Refreshable hook: hides the progress group view again.
     */
    override fun reset(){
        requireView().findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Example: null comments gives 0, so the title falls back to R.string.comments; a total of
        // 3 formats the title with 3 and picks the plural count text for 3.
        commentCount = comments?.total ?: 0
        if(comments != null && commentCount > 0) {
            setTitle2(getString(R.string.comments_, commentCount))
            requireView().findViewById<TextView>(ViewIds.tvCommentsCount).text = resources.getQuantityString(
                R.plurals.comments,
                comments!!.total,
                comments!!.total
            )
        }else{
            setTitleRes(R.string.comments)
        }
    }

    override fun onAttach(context: Context) {
        // Dagger injection must come before super.onAttach, so the injected fields exist before
        // any later callback touches them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound after the first load is requested, and observers are added last;
        // LiveData still delivers its latest value to a new observer.
        setupRatingViews()
        setupRecyclerView()
        loadComments()
        bindListeners()
        observeViewModel()
    }

    fun setComments(comments: Comments?) {
        this.comments = comments
    }

    private fun setupRatingViews(){
        // The rating group stays hidden in this screen whatever the session state.
        requireView().findViewById<View>(ViewIds.groupRating).hide()
        // fragment_comments.xml also holds CommentsFragment's copies of these controls.
        listOf(ViewIds.ivCommentInfo, ViewIds.tvClearComment, ViewIds.tvFilterOff, ViewIds.tvFilterOn)
            .forEach { requireView().findViewById<View>(it).hide() }
        // When hasPaidProduct() is false, the sort label is reset to the generic text, the rating
        // texts are blurred and their progress bars are made INVISIBLE, so they keep their layout
        // space.
        if(!session.hasPaidProduct()){
            requireView().findViewById<TextView>(ViewIds.tvSort).setText(R.string.sort)
            ViewUtils.blurTextViews(
                requireView().findViewById(ViewIds.tvTechCondition),
                requireView().findViewById(ViewIds.tvTechCond),
                requireView().findViewById(ViewIds.tvOperationalResponse),
                requireView().findViewById(ViewIds.tvOperResp)
            )
            requireView().findViewById<View>(ViewIds.progressTechCondition).visibility = View.INVISIBLE
            requireView().findViewById<View>(ViewIds.progressOperationalResponse).visibility = View.INVISIBLE
        }
    }

    private fun showCommentInfo(){
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.info)
            .setMessage(R.string.comment_info)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .show()
    }

    private fun submitComment() {
        // The comment-type switch state is sent as the isInternal flag; the result arrives later
        // on commentSentResult.
        val isInternal = requireView().findViewById<SwitchCompat>(ViewIds.switchCommentType).run {
            isChecked
        }
        viewModel.addComment(cargoId, isInternal, requireView().findViewById<EditText>(ViewIds.edComment).run {
            text.toString()
        })
    }

    /**
     * Only onViewCreated calls this; later reloads call viewModel.loadComments directly with
     * sortOldToNew.
     */
    private fun loadComments() {
        // The first load passes true for the sort order and the filter switch's state.
        viewModel.loadComments(cargoId, true, requireView().findViewById<SwitchCompat>(ViewIds.switchCommentsFilter).isChecked)
    }

    private fun setupRecyclerView() {
        // Orientation 1 is DividerItemDecoration's vertical constant, so a divider is drawn
        // between rows.
        requireView().findViewById<RecyclerView>(ViewIds.rvComments).addItemDecoration(
            DividerItemDecoration(requireContext(), 1)
        )
        // Turning off change animations stops rows from cross-fading when submitList updates an
        // item in place.
        requireView().findViewById<RecyclerView>(ViewIds.rvComments).itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }
        requireView().findViewById<RecyclerView>(ViewIds.rvComments).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.rvComments).adapter = adapter
        // The header view is attached to the list so that it scrolls together with the comments.
        val header = requireView().findViewById<RecyclerViewHeader>(ViewIds.headerComments)
        header.attachTo(requireView().findViewById(ViewIds.rvComments))
    }

    private fun bindListeners() {
        // Only recolors the On and Off labels so that the active side uses the main text color;
        // nothing is reloaded.
        requireView().findViewById<SwitchCompat>(ViewIds.switchCommentType).setOnCheckedChangeListener { _, checked ->
            if (checked) {
                requireView().findViewById<TextView>(ViewIds.tvCommentTypeOn).setTextColor(mainTextColor)
                requireView().findViewById<TextView>(ViewIds.tvCommentTypeOff).setTextColor(strokeColor)
            } else {
                requireView().findViewById<TextView>(ViewIds.tvCommentTypeOn).setTextColor(strokeColor)
                requireView().findViewById<TextView>(ViewIds.tvCommentTypeOff).setTextColor(mainTextColor)
            }
        }
        // Recolors the labels, then reloads with the new filter state; when hasPaidProduct() is
        // false the subscription screen opens as well, after the reload has been requested.
        requireView().findViewById<SwitchCompat>(ViewIds.switchCommentsFilter).setOnCheckedChangeListener { _, checked ->
            if (checked) {
                requireView().findViewById<TextView>(ViewIds.tvCommentsFilterOn).setTextColor(mainTextColor)
                requireView().findViewById<TextView>(ViewIds.tvCommentsFilterOff).setTextColor(strokeColor)
            } else {
                requireView().findViewById<TextView>(ViewIds.tvCommentsFilterOn).setTextColor(strokeColor)
                requireView().findViewById<TextView>(ViewIds.tvCommentsFilterOff).setTextColor(mainTextColor)
            }
            viewModel.loadComments(cargoId, sortOldToNew, checked)
            if(!session.hasPaidProduct()){
                SuggestImproveSubscriptionActivity.start(requireActivity())
            }
        }
        // Tapping a type label sets the switch and also sets the same colors that the switch
        // listener applies.
        requireView().findViewById<TextView>(ViewIds.tvCommentTypeOff).setOnClickListener {
            requireView().findViewById<SwitchCompat>(ViewIds.switchCommentType).isChecked = false
            requireView().findViewById<TextView>(ViewIds.tvCommentTypeOn).setTextColor(strokeColor)
            requireView().findViewById<TextView>(ViewIds.tvCommentTypeOff).setTextColor(mainTextColor)
        }
        requireView().findViewById<TextView>(ViewIds.tvCommentTypeOn).setOnClickListener {
            requireView().findViewById<SwitchCompat>(ViewIds.switchCommentType).isChecked = true
            requireView().findViewById<TextView>(ViewIds.tvCommentTypeOn).setTextColor(mainTextColor)
            requireView().findViewById<TextView>(ViewIds.tvCommentTypeOff).setTextColor(strokeColor)
        }
        // The filter labels only flip the switch when its state differs, so the switch listener
        // does the recoloring and the reload.
        requireView().findViewById<TextView>(ViewIds.tvCommentsFilterOff).setOnClickListener {
            val switch = requireView().findViewById<SwitchCompat>(ViewIds.switchCommentsFilter)
            if(switch.isChecked) {
                switch.isChecked = false
            }
        }
        requireView().findViewById<TextView>(ViewIds.tvCommentsFilterOn).setOnClickListener {
            val switch = requireView().findViewById<SwitchCompat>(ViewIds.switchCommentsFilter)
            if(!switch.isChecked) {
                switch.isChecked = true
            }
        }
        requireView().findViewById<ImageView>(ViewIds.ivInfo).setOnClickListener {
            showCommentInfo()
        }
        requireView().findViewById<ImageView>(ViewIds.ivInfoSecondary).setOnClickListener {
            showCommentInfo()
        }

        // The send and cancel buttons appear only while the comment field holds text; clearing it
        // hides them again.
        requireView().findViewById<TextView>(ViewIds.edComment).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val buttonsView = requireView().findViewById<View>(ViewIds.layoutCommentButtons)
                if(s!!.isNotEmpty()){
                    buttonsView.show()
                }else{
                    buttonsView.hide()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Setting empty text fires the watcher above, which hides the button row.
        requireView().findViewById<TextView>(ViewIds.tvCancelComment).setOnClickListener{
            requireView().findViewById<EditText>(ViewIds.edComment).setText("")
        }
        // Sending requires hasPaidProduct() to be true; otherwise the subscription screen opens
        // and nothing is sent.
        requireView().findViewById<TextView>(ViewIds.tvSendComment).setOnClickListener{
            if(!session.hasPaidProduct()){
                SuggestImproveSubscriptionActivity.start(requireActivity())
            }else {
                submitComment()
            }
        }
        requireView().findViewById<LinearLayoutCompat>(ViewIds.layoutSort).setOnClickListener{
            if(!session.hasPaidProduct()) {
                SuggestImproveSubscriptionActivity.start(requireActivity())
            }else {
                // The label is chosen from the flag before it flips. The flag then toggles, the
                // arrow turns 180 degrees, so two taps bring it back, and the list reloads.
                requireView().findViewById<TextView>(ViewIds.tvSort).text =
                    if (sortOldToNew)
                        getString(R.string.sort_old_to_new)
                    else
                        getString(R.string.sort_new_to_old)

                sortOldToNew = !sortOldToNew
                requireView().findViewById<ImageView>(ViewIds.ivSortArrow).animate().rotationBy(180f).start()
                viewModel.loadComments(
                    cargoId, sortOldToNew, requireView().findViewById<SwitchCompat>(ViewIds.switchCommentsFilter).isChecked
                )
            }
        }
    }

    private fun observeViewModel(){
        // The snackbar is shown only when ApiClient.handleApiError returns true for the message;
        // its action does nothing.
        viewModel.errorMessage.observe(viewLifecycleOwner){
            it?.let{
                if(ApiClient.handleApiError(requireActivity(),it)){
                    ViewUtils.showErrorSnackbarWithAction(
                        requireView().findViewById<View>(ViewIds.vProgressGroup),
                        it,
                        {

                        }
                    )
                }
            }
        }
        // Progress visibility follows the view model's flag through ViewUtils.
        viewModel.showProgress.observe(viewLifecycleOwner){inProgress ->
            ViewUtils.setProgressVisible(this, inProgress!!)
        }
        // After a send, the keyboard and the field are cleared, the local count and title go up by
        // one, and the list reloads with the current sort and filter.
        viewModel.commentSentResult.observe(viewLifecycleOwner){result ->
            activity?.dismissKeyboard()
            requireView().findViewById<EditText>(ViewIds.edComment).setText("")
            requireView().findViewById<EditText>(ViewIds.edComment).clearFocus()
            commentCount++
            setTitle2(getString(R.string.comments_, commentCount))
            viewModel.loadComments(cargoId, sortOldToNew, requireView().findViewById<SwitchCompat>(ViewIds.switchCommentsFilter).isChecked)
        }
        // The count label uses viewModel.totalCount, not the local commentCount that the title
        // uses.
        viewModel.comments.observe(viewLifecycleOwner){ comments ->
            adapter.submitList(comments)
            requireView().findViewById<TextView>(ViewIds.tvCommentsCount).text = resources.getQuantityString(
                R.plurals.comments,
                viewModel.totalCount,
                viewModel.totalCount
            )
        }
    }

}
