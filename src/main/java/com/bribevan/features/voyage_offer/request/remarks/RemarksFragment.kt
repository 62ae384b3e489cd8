/*
 * Edits a list of bill-of-lading remarks passed in through newInstance. When the done menu item is
 * chosen, it hands the non-empty remarks back to its target fragment as an activity result. The
 * remarks live in a RemarksAdapter created in onCreate, from saved state when present and
 * otherwise from the arguments. That adapter's list is what gets saved on state loss and filtered
 * on submit.
 */
package com.bribevan.features.voyage_offer.request.remarks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bribevan.R
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark

class RemarksFragment : BaseFragment(R.layout.fragment_offer_remarks) {

    companion object {
        private const val KEY_DATA = "KEY_DATA"

        /**
         * Supported way to create this fragment; onCreate throws if the KEY_DATA argument is
         * absent.
         */
        fun newInstance(remarks: ArrayList<BillOfLadingRemark>): RemarksFragment {

            val args = bundleOf(KEY_DATA to remarks)

            val fragment = RemarksFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Reads the result Intent built by submitRemarks; the !! throws if KEY_DATA is missing.
         */
        fun getRemarksFromIntent(intent: Intent): ArrayList<BillOfLadingRemark> {
            return intent.getParcelableArrayListExtra(KEY_DATA)!!
        }
    }

    private lateinit var remarksAdapter: RemarksAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.title_bill_of_lading_remarks)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        var data = arguments?.getParcelableArrayList<BillOfLadingRemark>(KEY_DATA)
            ?: throw RuntimeException("Need use newInstance!")

        // Saved state takes precedence over the arguments, so edits survive recreation instead of
        // resetting to the initial remarks.
        savedInstanceState?.getParcelableArrayList<BillOfLadingRemark>(KEY_DATA)?.let { data = it }

        // Created once per fragment instance rather than per view, so the same adapter and its
        // edits are reattached when the view is recreated.
        remarksAdapter = RemarksAdapter(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(ViewIds.remarksList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.remarksList).adapter =
            remarksAdapter

        requireView().findViewById<FloatingActionButton>(ViewIds.addRemarkButton)
            .setOnClickListener(this::onAddClicked)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(KEY_DATA, remarksAdapter.remarks)
    }

    private fun onAddClicked(view: View) {
        remarksAdapter.addEmptyRemark()
    }

    private fun submitRemarks() {
        val remarks: ArrayList<BillOfLadingRemark> = ArrayList()
        remarksAdapter.remarks.forEach {
            // Remarks with null or empty text are dropped, so blank rows added by the button are
            // not returned.
            if (!TextUtils.isEmpty(it.value))
                remarks.add(it)
        }

        // The result is delivered by calling the target's onActivityResult directly; with no
        // target fragment, nothing is sent.
        targetFragment?.onActivityResult(
            targetRequestCode,
            Activity.RESULT_OK,
            Intent().putExtra(KEY_DATA, remarks)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_offer_remarks, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The done item is handled only while this fragment is visible; otherwise the event falls
        // through to the base implementation.
        if (isVisible) {
            when (item.itemId) {
                R.id.done -> {
                    submitRemarks()
                    return true
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }


}
