/*
 * Runs the second cancellation step, which collects a reason and feedback and passes both to
 * CancelSubscriptionActivity.submitAnswer. onCreate loads the reason strings from a string array
 * resource. onViewCreated then inflates one RadioButton per reason into vReasonsGroup
 * asynchronously, so the group fills after the view is already shown. Checking the last reason
 * swaps the title text and makes written feedback mandatory, and validateInput enforces that
 * before anything is submitted. Both headers are formatted with the page title from the arguments.
 */
package com.bribevan.features.subscribe.cancel_subscription

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.common.AppLogger
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.features.subscribe.subscription.SubscriptionPages
import dagger.android.support.AndroidSupportInjection

class CancelSubscriptionStepTwoFragment : BaseFragment(R.layout.fragment_cancel_subscription_step_two) {

    companion object {

        fun newInstance(planePage: SubscriptionPages): CancelSubscriptionStepTwoFragment {
            return CancelSubscriptionStepTwoFragment().apply {
                arguments = bundleOf(
                    "CURRENT_PAGE" to planePage
                )
            }
        }
    }

    private var activity: CancelSubscriptionActivity? = null

    /**
     * Created anew for each view in onViewCreated, and it must exist before populateReasons queues
     * inflations.
     */
    private lateinit var asyncLayoutInflater: AsyncLayoutInflater
    private lateinit var planePage: SubscriptionPages

    /**
     * Filled once per fragment instance in onCreate. A recreated view reuses the same list.
     */
    private val reasons = mutableListOf<String>()
    val cancelActivity: CancelSubscriptionActivity?
        get() = activity

    override fun onAttach(context: Context) {
        // Injection runs before the superclass attach.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        if (context is CancelSubscriptionActivity) {
            activity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        // Non-null cast, so a missing page argument throws during onCreate.
        planePage = requireArguments().getSerializable("CURRENT_PAGE") as SubscriptionPages

        val reasonsArray = resources.getStringArray(R.array.subscription_cancel_reasons)
        reasons.addAll(reasonsArray)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before populateReasons, which uses this lateinit inflater.
        asyncLayoutInflater = AsyncLayoutInflater(requireContext())
        bindListeners()
        bindTexts()
        populateReasons()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    private fun bindListeners() {
        requireView().findViewById<Button>(R.id.buttonSecondary).setOnClickListener(::onSubmitClicked)
        requireView().findViewById<Button>(R.id.bClose).setOnClickListener(::onBackClicked)
        requireView().findViewById<RadioGroup>(R.id.vReasonsGroup).setOnCheckedChangeListener(::onReasonChecked)
    }

    private fun onSubmitClicked(view: View) {
        if (validateInput()) {
            val group = requireView().findViewById<RadioGroup>(R.id.vReasonsGroup)
            // validateInput has already ensured the checked id is not -1, so this lookup finds a
            // button in the group.
            val button = group.findViewById<RadioButton>(requireView().findViewById<RadioGroup>(R.id.vReasonsGroup).checkedRadioButtonId)

            // Brings the trimmedChars and editTextTrimmed extension helpers into scope for the two
            // reads below.
            with(InputUtils) {
                val reason = button.text.trimmedChars()
                val feedback = requireView().findViewById<EditText>(R.id.etFeedback).editTextTrimmed()

                cancelActivity?.submitAnswer(reason, feedback)
            }
        }
    }

    private fun onBackClicked(view: View) {
        // Finishes the host activity directly instead of going through cancelActivity, so it also
        // works when the host is another activity.
        requireActivity().finish()
    }

    private fun onReasonChecked(group: RadioGroup, checkedId: Int) {
        if (isLastReasonChecked(group, checkedId)) {
            val cancelTitle = requireView().findViewById<TextView>(R.id.tvCancelTitle)
            val spannable = SpannableString(getString(R.string.subscription_cancel_title_2b))
            // Colours only the final character. For a 20-character string the span covers index 19
            // to 20.
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.red)), spannable.length - 1, spannable.length, SPAN_EXCLUSIVE_EXCLUSIVE)

            cancelTitle.setText(spannable)
        } else {
            requireView().findViewById<TextView>(R.id.tvCancelTitle).setText(R.string.subscription_cancel_title_2a)
        }
    }

    private fun populateReasons() {
        // Clears any children the layout declares, so that only the inflated reasons remain.
        requireView().findViewById<RadioGroup>(R.id.vReasonsGroup).removeAllViews()
        reasons.forEach(::addReasonOption)
    }

    private fun addReasonOption(text: String) {
        // The group is passed only to supply layout parameters. The inflated view is attached
        // later, in configureReasonButton, once the callback arrives.
        asyncLayoutInflater.inflate(
            R.layout.fragment_cancel_subscription_step_two_reason,
            requireView().findViewById(R.id.vReasonsGroup)
        ) { view, resid, parent ->
            configureReasonButton(text, view, resid, parent)
        }
    }

    private fun configureReasonButton(
        text: String,
        view: View,
        resid: Int,
        parent: ViewGroup?
    ) {
        (view as RadioButton).apply {
            // Every inflated row would otherwise carry the same id from the layout. Unique ids let
            // RadioGroup track the checked button and let isLastReasonChecked compare against the
            // last child.
            id = View.generateViewId()
            this.text = text

            layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT).apply {
                // getDimension returns pixels as a float, and toInt truncates them. For example,
                // 24.75 becomes 24.
                setMargins(this@CancelSubscriptionStepTwoFragment.resources.getDimension(R.dimen.big_padding).toInt(), 0, 0, 0)
            }
        }

        // parent is the group handed to inflate above. The null check only skips attaching.
        parent?.addView(view)
    }

    private fun bindTexts() {
        val tvMainTitle = requireView().findViewById<TextView>(R.id.tvMainTitle)
        tvMainTitle.text = getString(R.string.subscription_we_hope_you_enjoyed_using, planePage.title)

        val tvCancelTitle = requireView().findViewById<TextView>(R.id.tvCancelTitleOne)
        val originalTitle = getString(R.string.subscription_cancel_title_1, planePage.title)
        val spannable = SpannableString(originalTitle)
        // Same last-character red span as the title set in onReasonChecked.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.red)), spannable.length - 1, spannable.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        tvCancelTitle.setText(spannable)
    }

    /**
     * Returns false on no selection after a toast. Generated ids are positive, so -1 never matches
     * the last child. Returns false on the last reason with blank feedback. Otherwise returns
     * true.
     */
    private fun validateInput(): Boolean {
        val isReasonSelected = requireView().findViewById<RadioGroup>(R.id.vReasonsGroup).checkedRadioButtonId != -1
        if (!isReasonSelected) {
            Toast.makeText(requireContext(), "Please select one of reason", Toast.LENGTH_SHORT).show()
        }

        // The last reason in the list requires written feedback
        val group = requireView().findViewById<RadioGroup>(R.id.vReasonsGroup)
        return if (isLastReasonChecked(group, group.checkedRadioButtonId)) {
            val feedback = with(InputUtils) { requireView().findViewById<EditText>(R.id.etFeedback).editTextTrimmed() }

            if (feedback.isEmpty()) {
                Toast.makeText(requireContext(), "Please leave your feedback", Toast.LENGTH_SHORT).show()
                false
            } else {
                isReasonSelected
            }
        } else {
            isReasonSelected
        }
    }

    /**
     * The comparison is against the id of the child at childCount - 1. An empty group gives
     * false.
     */
    private fun isLastReasonChecked(group: RadioGroup, checkedId: Int): Boolean {
        return checkedId == group.getChildAt(group.childCount - 1)?.id
    }
}
