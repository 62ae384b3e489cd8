/*
 * Turns one CargoItem into display-ready text: label/value pairs for general details, label/value
 * pairs for packing details, and one line per clause. The constructor picks the PackingConfig at
 * index cargoItem.details, and init passes it to populate. populate reads the item's flags and
 * pack data, then calls addFieldEntries, which matches the config's form entries against the Pack
 * object's fields by reflection. Stowage entries always fill generalPairs, while the packing
 * category chooses which entry list fills packingPairs. All three lists are filled once, during
 * construction.
 */
package com.bribevan.features.cargo_request_details.cargo_summary

import android.text.TextUtils
import androidx.core.util.Pair
import app.common.formatCurrency
import app.common.formatDecimal
import app.model.FormField
import app.model.PackingConfig
import com.bribevan.data.network.models.cargo_request.Bundle
import com.bribevan.data.network.models.cargo_request.CargoItem
import com.bribevan.data.network.models.cargo_request.Pack
import com.bribevan.data.network.models.cargo_request.Packing
import com.bribevan.data.network.models.cargo_request.Stackable
import java.lang.reflect.Field

/**
 * cargoDetailsList must have an element at index cargoItem.details, or construction throws
 * IndexOutOfBoundsException.
 */
class CargoItemSummary(
    val cargoItem: CargoItem,
    cargoDetailsList: List<PackingConfig>
) {
    /**
     * These are nullable here for callers to read, but populate asserts that packing and its pack
     * are non-null.
     */
    val packing: Packing? = cargoItem.packing
    val stackable: Stackable? = packing?.pack?.stackable
    /**
     * The three lists are declared above init so they already exist when populate fills them;
     * declared below init, they would still be null during populate.
     */
    val generalPairs : ArrayList<Pair<String, String>> = ArrayList()
    val packingPairs : ArrayList<Pair<String, String>> = ArrayList()
    val clauseLines : ArrayList<String> = ArrayList()

    init {
        populate(cargoItem, cargoDetailsList[cargoItem.details], generalPairs, packingPairs, clauseLines)
    }

    /**
     * For each form entry, scans the Pack's declared fields for a non-null one whose name matches
     * the entry name as "[name]" or "[name][value]", e.g. entry "[weight]" or "[weight][value]"
     * for field weight. It appends at most one pair per entry to collector.
     */
    @Throws(IllegalAccessException::class)
    private fun addFieldEntries(
        cargoName: String?,
        packingName: String?,
        obj: Pack, fields: Array<Field>, entries: List<FormField>?, collector: ArrayList<Pair<String, String>>
    ) {
        if (entries == null) {
            return
        }

        for (e in entries) {
            for (f in fields) {
                // Kotlin properties are backed by private fields, so access is opened before get;
                // otherwise get throws IllegalAccessException, which populate catches, leaving the
                // lists partly filled.
                f.isAccessible = true

                val fieldValue = f.get(obj)
                if (fieldValue == null) continue

                // maxUnitWidth becomes unitWidth on both the field side and the entry side, so
                // field maxUnitWidth matches entry "[unitWidth]" and entry "[maxUnitWidth]"
                // matches field unitWidth.
                val fixFieldSearchName: String = f.name.replace("maxUnitWidth", "unitWidth")
                val fieldToSearch = String.format("[%s]", fixFieldSearchName)
                val fieldToSearchValue = String.format("[%s][value]", fixFieldSearchName)
                val fixEntryName = e.name.replace("maxUnitWidth", "unitWidth")

                if (fixEntryName == fieldToSearch || fixEntryName == fieldToSearchValue) {
                    // Example: label "{{packingName}} length, {{unit}}" with packingName "Crate"
                    // becomes "Crate length " and, after trimming, "Crate length"; a null
                    // packingName puts "packing" in its place.
                    val key = e.label.replace("{{unit}}", "").replace(",", "")
                        .replace("{{packingName}}", packingName ?: "packing")
                        .replace("{{cargoName}}", cargoName ?: "")
                        .replace("  ", " ")

                    val trimmedKey = key.trim { it <= ' ' }

                    // Nullable Int and Double properties have the boxed types matched here;
                    // non-null ones report "int" or "double", fall through to the last branch and
                    // add nothing.
                    if (f.type.name == "java.lang.Integer") {
                        collector.add(Pair(trimmedKey, f.get(obj).toString()))
                        break
                    } else if (f.type.name == "java.lang.Double") {
                        collector.add(Pair(trimmedKey, formatCurrency(f.get(obj).toString().toDouble())))
                        break
                    } else if (f.type == Bundle::class.java) {
                        // A null or 0.0 value adds no pair, and continue keeps scanning the
                        // remaining fields for this entry. Example: value 10.0, plusMinus 2.0,
                        // type "net", units "t" gives "<10.0 via formatCurrency> t, +/-<2.0 via
                        // formatCurrency> %, net"; with no type but units "t", "<10.0 via
                        // formatCurrency> t"; with neither, formatDecimal(10.0) alone.
                        val (value, plusMinus, type, units) = f.get(obj) as Bundle
                        if (value == null) continue
                        if (value == 0.0) continue
                        var valueString = formatDecimal(value)

                        if (!TextUtils.isEmpty(type)) {
                            valueString = java.lang.String.format(
                                "%s %s",
                                formatCurrency(value),
                                units
                            )
                            if (plusMinus != null) {
                                valueString = java.lang.String.format(
                                    "%s, +/-%s %%, %s",
                                    valueString,
                                    formatCurrency(plusMinus),
                                    type
                                )
                            }
                        } else if (!TextUtils.isEmpty(units)) {
                            valueString = java.lang.String.format(
                                "%s %s",
                                formatCurrency(value),
                                units
                            )
                        }

                        collector.add(Pair(trimmedKey, valueString))
                        break
                    } else {
                        // A matching field of any other type ends the search for this entry
                        // without adding a pair.
                        break
                    }
                }
            }
        }
    }

    /**
     * Requires item.packing, its pack and its category to be non-null; the !! assertions throw
     * otherwise, and only IllegalAccessException is caught below.
     */
    private fun populate(
        item: CargoItem,
        packingConfig: PackingConfig,
        generalPairs: ArrayList<Pair<String, String>>,
        packingPairs: ArrayList<Pair<String, String>>,
        clauseLines: ArrayList<String>
    ) {
        val stowageInfo = packingConfig.stowage
        val packedInfo = packingConfig.packed
        val unpackedInfo = packingConfig.unpacked

        val isMilitary = item.isMilitary
        val isSelfPropelled = item.isPropelled
        val isDangerous = item.dangerous
        val packing = item.packing!!
        val clauses = item.clauses


        val packData = packing.pack!!
        val stackable = packData.stackable
        val packingName = packData.name

        if (!packingName.isNullOrEmpty()) {
            packingPairs.add(Pair("Packing type: ", packingName))
        }

        try {
            val packClass = packData.javaClass
            val fields = packClass.declaredFields
            addFieldEntries(
                item.cargoName,
                packingName,
                packData,
                fields,
                stowageInfo,
                generalPairs
            )

            // The category is compared case-insensitively; "unpacked", "bulk" and "loose" all use
            // the unpacked entries, and any other category adds no packing fields.
            val category = packing.category!!
            if ("packed".equals(category, ignoreCase = true)) {
                addFieldEntries(
                    item.cargoName,
                    packingName,
                    packData,
                    fields,
                    packedInfo,
                    packingPairs
                )
            } else if ("unpacked".equals(packing.category, ignoreCase = true)) {
                addFieldEntries(
                    item.cargoName, packingName, packData, fields, unpackedInfo, packingPairs
                )
            } else if ("bulk".equals(packing.category, ignoreCase = true)) {
                addFieldEntries(
                    item.cargoName, packingName, packData, fields, unpackedInfo, packingPairs
                )
            } else if ("loose".equals(packing.category, ignoreCase = true)) {
                addFieldEntries(
                    item.cargoName, packingName, packData, fields, unpackedInfo, packingPairs
                )
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }


        // Details are listed only for a pack whose stackable value is true.
        if (stackable != null && stackable.value) {
            if (null != stackable.tiers) {
                packingPairs.add(Pair("Tiers: ", "${stackable.tiers}"))

            }
            if (stackable.dunnaging) {
                packingPairs.add(Pair("Inter-tier dunnaging: ", "true"))

            }
            if (stackable.nested) {
                packingPairs.add(Pair("Nested: ", "true"))
            }

            // A stackable pack with no tiers, dunnaging or nesting gets a blank pair, so
            // packingPairs still gains an entry for it.
            if (null == stackable.tiers && !stackable.dunnaging && !stackable.nested) {
                val pair = Pair<String, String>("","")
                packingPairs.add(pair)
            }
        }
        
        if (isSelfPropelled) {
            generalPairs.add(Pair("Self-propelled: ", "true"))
        }

        if (isMilitary) {

            generalPairs.add(Pair("Military: ", "true"))
        }

        val classNumber = isDangerous?.classNumber

        // Requires a non-empty class list, a non-zero UN number and a non-zero last class, while
        // the text shows the first class. Example: classNumber [3.0] and unNumber 1234 give
        // "Class: " + formatDecimal(3.0) + ", UN Number: 1234".
        if (isDangerous != null && !(classNumber.isNullOrEmpty()) && isDangerous.unNumber != 0) {
            if (classNumber.last() != 0.0) run {
                val classText = if (isDangerous.classNumber == null) " -- " else formatDecimal(classNumber.get(0))
                generalPairs.add(
                    Pair(
                        "Dangerous: ",
                        "Class: " + classText + ", UN Number: " + isDangerous.unNumber
                    )
                )
            }
        }

        // Each clause becomes "name" or "name: value"; when value is empty, the name must be
        // non-null or line!! throws.
        if (clauses != null) {
            for (c in clauses) {
                var line = c.name
                if (!TextUtils.isEmpty(c.value)) {
                    line += ": " + c.value
                }
                clauseLines.add(line!!)
            }
        }

    }
}
