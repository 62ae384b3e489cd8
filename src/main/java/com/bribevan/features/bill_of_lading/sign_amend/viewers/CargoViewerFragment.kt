/*
 * Shows a read-only list of bill-of-lading cargo items and colours the values that marker strings
 * flag. newInstance puts the items and the optional markers into the arguments bundle. onCreate
 * reads them back and builds one CargoAdapter, and onCreateView attaches that adapter to a newly
 * inflated RecyclerView. The adapter maps the raw items to edit models and groups the markers into
 * key sets by item position. On bind it fills each row and tints a unit or a value when its key is
 * in that row's set.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import app.common.formatDecimalWithComma
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.CollapsibleLayoutWithIndicator
import com.bribevan.custom_views.decoration.ItemSpacingDecoration
import com.bribevan.data.network.models.bill_of_lading.BLCargoItem
import com.bribevan.features.bill_of_lading.c.CargoItemEditModel
import com.bribevan.features.bill_of_lading.c.CargoItemMapper
import java.util.TreeMap

/**
 * Arguments must be set through newInstance, because onCreate reads the items key with a non-null
 * assertion.
 */
class CargoViewerFragment : BaseFragment() {

    /**
     * Created in onCreate, not in onCreateView, so a recreated view gets the same adapter and its
     * parsed markers back.
     */
    private lateinit var adapter: CargoAdapter

    /**
     * Logs toString() at creation and again in onDestroy, so the two entries can be paired by
     * instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        // A missing or null item list throws here, so the fragment fails at creation and not later
        // at bind time.
        val items = requireArguments().getParcelableArrayList<BLCargoItem>(KEY_CARGO_ITEMS)!!
        // May be null; the adapter then highlights nothing.
        val markers = requireArguments().getStringArrayList(KEY_MARKERS)
        adapter = CargoAdapter(requireContext(), items, markers)
    }

    /**
     * The layout's root must be a RecyclerView, because the inflated view is cast to it directly.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rv = inflater.inflate(R.layout.fragment_bl_viewer_cargo, container, false) as RecyclerView
        rv.layoutManager = LinearLayoutManager(context)
        // Of the four spacing arguments, only the third gets a size, the default padding; the
        // other three are zero.
        rv.addItemDecoration(
            ItemSpacingDecoration(
                0,
                0,
                resources.getDimensionPixelSize(R.dimen.default_padding),
                0
            )
        )
        rv.adapter = adapter
        return rv
    }

    /**
     * Logged after super.onDestroy so the entry marks the point where teardown has finished.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /// FACTORY
    companion object FACTORY {

        /**
         * Bundle keys shared by newInstance and onCreate; renaming one side alone breaks the
         * lookup.
         */
        private const val KEY_CARGO_ITEMS = "KEY_CARGO_ITEMS"
        private const val KEY_MARKERS = "KEY_MARKERS"

        /**
         * markers may be null; onCreate then gets null back and the adapter skips marker parsing.
         */
        fun newInstance(cargoItems: ArrayList<BLCargoItem>, markers: ArrayList<String>?) =
            CargoViewerFragment()
                .apply {
                    arguments = bundleOf(
                        KEY_CARGO_ITEMS to cargoItems,
                        KEY_MARKERS to markers
                    )
                }
    }

    /// ADAPTER
    private class CargoAdapter(
        private val context: Context,
        list: ArrayList<BLCargoItem>,
        markers: ArrayList<String>?
    ) :
        RecyclerView.Adapter<CargoAdapter.CargoViewHolder>() {

        /**
         * Mapped once at construction, so the list stays fixed for the adapter's lifetime; the
         * index here is the adapter position that markersByPosition is keyed by.
         */
        private val items = CargoItemMapper.toModels(list)
        /**
         * Maps an item position to the set of marker keys for that item; onBindViewHolder gets
         * null for positions with no markers.
         */
        private val markersByPosition = TreeMap<Int, HashSet<String>>()

        init {
            // Keeps only markers addressed to a cargo item, grouped by the item's position
            markers?.forEach {
                // Null or empty marker strings are skipped before splitting.
                if(!TextUtils.isEmpty(it)) {
                    // Any uppercase letter or dot splits the string, with a limit of three parts,
                    // so the third part keeps its own dots. Example:
                    // "cargo.2.packing.pack.unitBeam" gives "cargo", "2" and
                    // "packing.pack.unitBeam".
                    val mArr = it.split("[A-Z.]".toRegex(), 3)
                    // Strings that yield fewer than three parts, or whose first part is not
                    // exactly "cargo", are ignored.
                    if (mArr.size == 3 && "cargo" == mArr[0]) {
                        // The middle part is read as the zero-based adapter position. The key is
                        // stored exactly as split, and it must match one of the literal keys
                        // checked during binding.
                        addMarker(mArr[1].toInt(), mArr[2])
                    }
                }
            }
        }

        /**
         * Tints part of a title that a buildXText method has already formatted. It assumes the
         * text ends with propertyValue followed by exactly one more character.
         */
        private fun applyMarkerSpan(
            builder: SpannableStringBuilder,
            propertyValue: String,
            markers: HashSet<String>?,
            vararg markerValues: String
        ) {
            // Worked example: for a 10-character text ending in a 1-character unit, the span runs
            // from 10-1-1=8 to 9, which tints index 8 only.
            if (containsAnyMarker(markers, *markerValues)) {
                // Colours the value, leaving the label's last character as it is
                builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.canceled_contract_bg)),
                    builder.length - propertyValue.length - 1,
                    builder.length - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * Adds to the existing set for the position, so duplicate keys for one item collapse into
         * one entry.
         */
        private fun addMarker(position: Int, value: String) {
            val existing = markersByPosition[position]
            if (existing != null) existing.add(value)
            else markersByPosition[position] = hashSetOf(value)
        }

        /**
         * When the unit is non-empty, the title uses the parameterised string and may tint the
         * unit. Otherwise it uses the plain string and no span is applied. The other title
         * builders below follow the same pattern with their own keys.
         */
        private fun buildLengthText(
            context: Context,
            item: CargoItemEditModel,
            markers: HashSet<String>?
        ): SpannableStringBuilder {
            val unit = item.unitLengthUnit
            return if (!TextUtils.isEmpty(unit)) {
                SpannableStringBuilder(context.getString(R.string.length_p, unit)).apply {
                    // The key without a suffix and the ".unit" key both tint the unit; the value
                    // view checks the same key without a suffix together with ".value".
                    applyMarkerSpan(this, unit!!, markers, "packing.pack.unitLength", "packing.pack.unitLength.unit")
                }
            } else SpannableStringBuilder(context.getString(R.string.length_))
        }

        private fun buildHeightText(
            context: Context,
            item: CargoItemEditModel,
            markers: HashSet<String>?
        ): SpannableStringBuilder {
            val unit = item.unitHeightUnit
            return if (!TextUtils.isEmpty(unit)) {
                SpannableStringBuilder(context.getString(R.string.height_p, unit)).apply {
                    applyMarkerSpan(this, unit!!, markers, "packing.pack.unitHeight", "packing.pack.unitHeight.unit")
                }
            } else SpannableStringBuilder(context.getString(R.string.height_))
        }

        /**
         * A null propelled flag reads as "No", the same as false.
         */
        private fun propelledText(item: CargoItemEditModel): String =
            if (item.propelled == true) "Yes" else "No"

        /**
         * A null stackable flag reads as "No", the same as false.
         */
        private fun stackableText(item: CargoItemEditModel): String =
            if (item.stackable == true) "Yes" else "No"

        private fun buildVolumeText(
            context: Context,
            item: CargoItemEditModel,
            markers: HashSet<String>?
        ): SpannableStringBuilder {
            val unit = item.unitsVolumeUnit
            return if (!TextUtils.isEmpty(unit)) {
                SpannableStringBuilder(context.getString(R.string.total_volume_p, unit)).apply {
                    applyMarkerSpan(this, unit!!, markers, "packing.pack.unitsVolume", "packing.pack.unitsVolume.unit")
                }
            } else SpannableStringBuilder(context.getString(R.string.total_volume_))
        }

        private fun buildWeightText(
            context: Context,
            item: CargoItemEditModel,
            markers: HashSet<String>?
        ): SpannableStringBuilder {
            val unit = item.unitsWeightUnit
            return if (!TextUtils.isEmpty(unit)) {
                SpannableStringBuilder(context.getString(R.string.total_weight_p, unit)).apply {
                    applyMarkerSpan(this, unit!!, markers, "packing.pack.unitsWeight", "packing.pack.unitsWeight.unit")
                }
            } else SpannableStringBuilder(context.getString(R.string.total_weight_))
        }

        private fun buildUnitWeightText(
            context: Context,
            item: CargoItemEditModel,
            markers: HashSet<String>?
        ): SpannableStringBuilder {
            val unit = item.unitWeightUnit
            return if (!TextUtils.isEmpty(unit)) {
                SpannableStringBuilder(context.getString(R.string.weight_p, unit)).apply {
                    applyMarkerSpan(this, unit!!, markers, "packing.pack.unitWeight", "packing.pack.unitWeight.unit")
                }
            } else SpannableStringBuilder(context.getString(R.string.weight_))
        }

        private fun buildWidthText(
            context: Context,
            item: CargoItemEditModel,
            markers: HashSet<String>?
        ): SpannableStringBuilder {
            val unit = item.unitBeamUnit
            return if (!TextUtils.isEmpty(unit)) {
                SpannableStringBuilder(context.getString(R.string.width_p, unit)).apply {
                    applyMarkerSpan(this, unit!!, markers, "packing.pack.unitBeam", "packing.pack.unitBeam.unit")
                }
            } else SpannableStringBuilder(context.getString(R.string.width_))
        }

        /**
         * Returns false when the set is null or empty or no keys are passed. Otherwise it returns
         * true if any single key is present.
         */
        private fun containsAnyMarker(
            markers: HashSet<String>?,
            vararg markerValues: String
        ): Boolean {
            return markers != null && markers.isNotEmpty() &&
                    markerValues.isNotEmpty() && markerValues.any { markers.contains(it) }
        }

        /**
         * Always sets a colour, either the highlight or gray. This matters because recycled
         * holders would otherwise keep the highlight from a previously bound row.
         */
        private fun setColorByMarkers(
            view: TextView,
            markers: HashSet<String>?,
            vararg markerValues: String
        ) {
            view.setTextColor(
                if (containsAnyMarker(markers, *markerValues))
                    ContextCompat.getColor(context, R.color.canceled_contract_bg)
                else
                    ContextCompat.getColor(context, R.color.primary_text_gray)
            )
        }

        /**
         * One row per mapped item; markers never add or remove rows.
         */
        override fun getItemCount() = items.size

        override fun onBindViewHolder(h: CargoViewHolder, position: Int) {
            val item = items[position]
            // Looked up by adapter position, so it matches the index parsed from "cargo<index>…"
            // markers.
            val markers = markersByPosition[position]
            // The title shows a one-based number, so position 0 is displayed as "1. <name>".
            h.indicator.setTitle(String.format("%s. %s", position + 1, item.name))
            val vu = ViewUtils.shared

            h.totalWeightTitle.text = buildWeightText(context, item, markers)
            h.totalWeight.text = item.totalWeight.formatDecimalWithComma(null)
            // Each value view pairs the key without a suffix, which flags the whole property, with
            // its ".value" variant. The title's unit uses the ".unit" variant instead.
            setColorByMarkers(h.totalWeight, markers, "packing.pack.unitsWeight", "packing.pack.unitsWeight.value")

            h.totalVolumeTitle.text = buildVolumeText(context, item, markers)
            h.totalVolume.text = item.totalVolume.formatDecimalWithComma(null)
            setColorByMarkers(h.totalVolume, markers, "packing.pack.unitsVolume", "packing.pack.unitsVolume.value")

            h.imdg.text = item.imdg.formatDecimalWithComma(null)
            // This value is flagged only by the exact key "dangerous.class.0"; other keys under
            // that prefix do not colour it.
            setColorByMarkers(h.imdg, markers, "dangerous.class.0")

            h.selfPropelled.text = propelledText(item)
            setColorByMarkers(h.selfPropelled, markers, "propelled")

            h.stackable.text = stackableText(item)
            setColorByMarkers(h.stackable, markers, "packing.pack.stackable.value")

            h.heightTitle.text = buildHeightText(context, item, markers)
            h.height.text = item.height.formatDecimalWithComma(null)
            setColorByMarkers(h.height, markers, "packing.pack.unitHeight", "packing.pack.unitHeight.value")

            h.widthTitle.text = buildWidthText(context, item, markers)
            h.width.text = item.width.formatDecimalWithComma(null)
            setColorByMarkers(h.width, markers, "packing.pack.unitBeam", "packing.pack.unitBeam.value")

            h.weightTitle.text = buildUnitWeightText(context, item, markers)
            h.vWeight.text = item.vWeight.formatDecimalWithComma(null)
            setColorByMarkers(h.vWeight, markers, "packing.pack.unitWeight", "packing.pack.unitWeight.value")

            // The integer fields below have no title builder, so only their value text can be
            // tinted.
            h.tiers.text = vu.formatIntegerOr(item.tiers, null)
            setColorByMarkers(h.tiers, markers, "packing.pack.stackable.tiers")

            h.lengthTitle.text = buildLengthText(context, item, markers)
            h.length.text = item.length.formatDecimalWithComma(null)
            setColorByMarkers(h.length, markers, "packing.pack.unitLength", "packing.pack.unitLength.value")

            h.qty.text = vu.formatIntegerOr(item.quantity, null)
            setColorByMarkers(h.qty, markers, "packing.pack.unitsQuantity")

            h.qtyInPackage.text = vu.formatIntegerOr(item.quantityInPackage, null)
            setColorByMarkers(h.qtyInPackage, markers, "packing.pack.unitsPerBundleQuantity")

            h.packagesQty.text = vu.formatIntegerOr(item.packagesQuantity, null)
            setColorByMarkers(h.packagesQty, markers, "packing.pack.bundlesQuantity")
        }

        /**
         * The view type argument is ignored; every row inflates the same item layout.
         */
        override fun onCreateViewHolder(p: ViewGroup, t: Int): CargoViewHolder {
            val v = LayoutInflater.from(p.context)
                .inflate(R.layout.fragment_bl_viewer_cargo_item, p, false)
            return CargoViewHolder(v)
        }

        /**
         * Looks up each child view once per holder, so onBindViewHolder only assigns text and
         * colours.
         */
        class CargoViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            val indicator: CollapsibleLayoutWithIndicator =
                v.findViewById(R.id.vCargoGroup)

            val totalWeightTitle: TextView =
                v.findViewById(R.id.totalWeightTitle)
            val totalWeight: TextView =
                v.findViewById(R.id.totalWeight)


            val totalVolumeTitle: TextView =
                v.findViewById(R.id.totalVolumeTitle)
            val totalVolume: TextView =
                v.findViewById(R.id.totalVolume)

            val imdg: TextView =
                v.findViewById(R.id.imdg)
            val selfPropelled: TextView =
                v.findViewById(R.id.selfPropelled)


            val stackable: TextView =
                v.findViewById(R.id.stackable)
            val heightTitle: TextView =
                v.findViewById(R.id.heightTitle)
            val height: TextView =
                v.findViewById(R.id.height)

            val widthTitle: TextView =
                v.findViewById(R.id.widthTitle)

            val width: TextView =
                v.findViewById(R.id.width)
            val weightTitle: TextView =
                v.findViewById(R.id.weightTitle)
            val vWeight: TextView =
                v.findViewById(R.id.vWeight)
            val tiers: TextView =
                v.findViewById(R.id.tiers)

            val lengthTitle: TextView =
                v.findViewById(R.id.lengthTitle)

            val length: TextView =
                v.findViewById(R.id.length)
            val qty: TextView =
                v.findViewById(R.id.qty)
            val qtyInPackage: TextView =
                v.findViewById(R.id.qtyInPackage)

            val packagesQty: TextView =
                v.findViewById(R.id.packagesQty)
        }
    }

}
