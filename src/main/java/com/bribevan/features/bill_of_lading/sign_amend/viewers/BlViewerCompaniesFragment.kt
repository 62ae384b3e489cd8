/*
 * Shows one or more bill of lading companies in a list and colours the name or details of each
 * entry that a change marker points at. The companion factory packs the companies, the optional
 * marker strings and the field type into the arguments bundle. onCreate reads them back and builds
 * the adapter, which turns the markers into a map from list position to marked field names before
 * any row is bound. onViewCreated attaches that adapter and shows the empty layout when there are
 * no companies. Because the adapter is built in onCreate, it outlives the view and is reattached
 * each time the view is rebuilt.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.EditableCompany
import java.util.TreeMap

class BlViewerCompaniesFragment : BaseFragment(R.layout.fragment_bl_viewer_companies) {

    private lateinit var adapter: CompanyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        // Arguments must come from createForCompanies or createForCompany; without the companies
        // key the fragment fails here at once rather than later on a null list.
        if (!requireArguments().containsKey(KEY_COMPANIES)) {
            throw RuntimeException("Need use newInstance!")
        }

        // The companies and the field type are both asserted non-null, while markers may be
        // absent, in which case no row is highlighted.
        val companies = requireArguments().getParcelableArrayList<EditableCompany>(KEY_COMPANIES)!!
        val markers = requireArguments().getStringArrayList(KEY_MARKERS)
        val fieldType = requireArguments().getString(KEY_FIELD_TYPE)!!
        adapter = CompanyAdapter(requireContext(), companies, markers, fieldType)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(ViewIds.companiesList).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.companiesList)
            .addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))
        requireView().findViewById<RecyclerView>(ViewIds.companiesList).adapter = adapter
        // The item count is already known here because the adapter was filled in onCreate, so an
        // empty companies list shows the empty layout instead of a blank list.
        requireView().findViewById<LinearLayout>(ViewIds.emptyLayout).visibility =
            if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    private class CompanyAdapter(
        private val context: Context,
        private val companies: ArrayList<EditableCompany>,
        markers: ArrayList<String>?,
        fieldType: String,
    ) : RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder>() {
        /**
         * Maps a 0-based list position to the field names marked there, such as "name" or
         * "details"; a position with no entry yields null, which colorFor treats as unmarked.
         */
        private val markersByPosition: TreeMap<Int, HashSet<String>> = TreeMap()

        /**
         * Set when a marker equals the field type itself; both fields of every row are then
         * coloured, whatever markersByPosition holds.
         */
        private var showAll = false

        /**
         * Runs after markersByPosition and showAll are initialised, because the property
         * initialisers above it run first; null or empty marker strings are skipped.
         */
        init {
            if (markers != null) {
                for (marker in markers) {
                    if (!TextUtils.isEmpty(marker)) {
                        parseMarker(fieldType, marker)
                    }
                }
            }
        }

        // A marker equal to the field type highlights every company; otherwise it is a
        // dotted path ("<field>.<name>" or "<field>.<index>.<name>") for a single entry.
        private fun parseMarker(fieldType: String, marker: String) {
            when (fieldType) {
                "shipperCompany" -> {
                    if (marker == "shipperCompany") {
                        showAll = true
                    } else {
                        // For example, "shipperCompany.name" splits into two parts and marks
                        // "name" at position 0; a marker with any other number of parts is
                        // ignored.
                        val s = TextUtils.split(marker, "\\.")
                        if (s.size == 2) addMarker(0, s[1])
                    }
                }

                "notifyCompanies" -> {
                    if (marker == "notifyCompanies") {
                        showAll = true
                    } else {
                        val s = TextUtils.split(marker, "\\.")
                        // For example, "notifyCompanies.2.details" marks "details" at position 2;
                        // toInt throws NumberFormatException if the middle part is not a number.
                        if (s.size == 3) addMarker(s[1].toInt(), s[2])
                    }
                }

                "consigneeCompany" -> {
                    if (marker == "consigneeCompany") {
                        showAll = true
                    } else {
                        val s = TextUtils.split(marker, "\\.")
                        // This uses the same two-part rule as the shipper, since a single company
                        // always sits at position 0.
                        if (s.size == 2) addMarker(0, s[1])
                    }
                }

                else -> {}
            }
        }

        /**
         * The set for a position is created on first use, so repeated markers for the same
         * position and field collapse into one entry.
         */
        private fun addMarker(position: Int, marker: String) {
            var m = markersByPosition[position]

            if (m == null) {
                m = HashSet()
                markersByPosition[position] = m
            }

            m.add(marker)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_bl_viewer_companies_item, parent, false)
            return CompanyViewHolder(view)
        }

        /**
         * Name and details are coloured separately, so a "details" marker at this position leaves
         * the name in the normal colour unless showAll is set.
         */
        override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
            val company = companies[position]
            val markers = markersByPosition[position]
            holder.nameView.text = company.name
            holder.nameView.setTextColor(
                colorFor(markers, "name")
            )
            holder.detailsView.text = company.details
            holder.detailsView.setTextColor(
                colorFor(markers, "details")
            )
        }

        override fun getItemCount(): Int {
            return companies.size
        }

        /**
         * Returns the highlight colour when showAll is set or when any of the given field names is
         * marked for the row; otherwise it returns the normal text colour.
         */
        private fun colorFor(markers: HashSet<String>?, vararg fields: String): Int {
            return if (showAll || containsAny(markers, *fields)) {
                ContextCompat.getColor(context, R.color.canceled_contract_bg)
            } else {
                ContextCompat.getColor(context, R.color.primary_text_gray)
            }
        }

        private fun containsAny(markers: HashSet<String>?, vararg fields: String): Boolean {
            // A row with no marker set, an empty set, or no field names to check counts as
            // unmarked.
            if (markers == null || markers.isEmpty() || fields.isEmpty()) return false

            for (field in fields) {
                if (markers.contains(field)) return true
            }

            return false
        }

        class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Both views are asserted non-null, so the item layout must contain vName and details.
             */
            val nameView = itemView.findViewById<TextView>(R.id.vName)!!
            val detailsView = itemView.findViewById<TextView>(R.id.details)!!
        }
    }

    companion object CompaniesFragmentFactory {
        private const val KEY_COMPANIES = "KEY_COMPANIES"
        private const val KEY_MARKERS = "KEY_MARKERS"
        private const val KEY_FIELD_TYPE = "KEY_FIELD_TYPE"

        fun createForCompany(
            company: EditableCompany,
            markers: ArrayList<String>?,
            fieldType: String,
        ): BlViewerCompaniesFragment {
            // The single company is wrapped in a one-element list, so it sits at position 0, which
            // matches the position that two-part markers target.
            return createForCompanies(arrayListOf(company), markers, fieldType)
        }


        fun createForCompanies(
            companies: ArrayList<EditableCompany>,
            markers: ArrayList<String>?,
            fieldType: String,
        ): BlViewerCompaniesFragment {
            val fragment = BlViewerCompaniesFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList(KEY_COMPANIES, companies)
                // A null markers list is stored as is and read back as null in onCreate.
                putStringArrayList(KEY_MARKERS, markers)
                putString(KEY_FIELD_TYPE, fieldType)
            }
            return fragment
        }
    }
}
