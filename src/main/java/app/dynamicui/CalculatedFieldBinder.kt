/*
 * Keeps a calculated form field's text in step with the fields its formula reads. A caller first
 * asks getDependentFieldNames which field names to watch, then passes each change to
 * onFieldChanged. That method parses the changed view into one of the cached numbers and re-runs
 * the formula chosen by the field's calculated string. The result is written into the bound edit
 * text unless the FormField is flagged as entered by hand or as set from a packing list. The
 * packing-list setters raise that second flag and write their own value directly.
 */
package app.dynamicui

import android.view.View
import app.common.formatDecimalWithComma
import app.model.FormField
import app.util.ViewUtils
import com.bribevan.custom_views.TextInputEditText

/**
 * Holds one FormField and the TextInputEditText showing it. The flags it reads and sets live on
 * the shared FormField, so any other holder of that object sees them.
 */
internal class CalculatedFieldBinder(private val field: FormField, private val editText: TextInputEditText) {

    /**
     * Formula string, matched exactly in recalculate and by substring in getDependentFieldNames;
     * it may be null.
     */
    private val calculated = field.calculated
    /**
     * Each of these holds the last parsed value of one input and stays 0.0 until onFieldChanged
     * reports that field.
     */
    private var unitsWeight = 0.0
    private var unitsVolume = 0.0
    private var unitsQuantity = 0.0
    private var unitsPerBundle = 0.0
    private var unitWeight = 0.0
    private var unitLength = 0.0
    private var unitBeam = 0.0
    private var unitHeight = 0.0
    private var unitDiam = 0.0
    private var bundlesQuantity = 0.0
    private var bundleLength = 0.0
    private var bundleBeam = 0.0
    private var bundleHeight = 0.0
    /**
     * Keeps its previous value when no branch matches, so a null or unrecognised formula rewrites
     * the last result (0.0 at first).
     */
    private var result = 0.0

    fun getField(): FormField = field

    // Evaluates the field's formula from the values collected so far
    private fun recalculate() {
        if (calculated != null) {
            // Only exact string matches compute anything. Each division guards its denominator and
            // yields 0.0 instead of Infinity or NaN; for example unitsWeight 1000 and
            // unitsQuantity 4 give 250.
            when (calculated) {
                "state.unitsWeight.value*1/state.unitsQuantity" -> {
                    result = if (unitsQuantity != 0.0) (unitsWeight / unitsQuantity) else 0.0
                }
                "1*state.unitsWeight.value/state.unitWeight.value" -> {
                    result = if (unitWeight != 0.0) (unitsWeight / unitWeight) else 0.0
                }
                "1*state.unitsQuantity*state.unitWeight.value" -> {
                    result = unitsQuantity * unitWeight
                }
                "3.14159265358979*(state.unitDiam.value/2000)*(state.unitDiam.value/2000)*(state.unitLength.value/1000)*state.unitsQuantity" -> {
                    // Example: unitDiam 200, unitLength 1000 and unitsQuantity 10 give 3.14159 ×
                    // 0.1 × 0.1 × 1 × 10 ≈ 0.314.
                    result =
                        3.14159265358979 * (unitDiam / 2000) * (unitDiam / 2000) * (unitLength / 1000) * unitsQuantity
                }
                "Math.ceil(state.unitsQuantity/state.unitsPerBundleQuantity)" -> {
                    // Rounds up, so 25 units at 10 per bundle give ceil(2.5) = 3.
                    result =
                        if (unitsPerBundle != 0.0) Math.ceil(unitsQuantity / unitsPerBundle) else 0.0
                }
                "1*state.unitsQuantity*state.unitBeam.value*state.unitLength.value*state.unitHeight.value/1000000000" -> {
                    result = unitsQuantity * unitBeam * unitLength * unitHeight / 1000000000
                }
                "1*state.unitLength.value+200" -> {
                    result = unitLength + 200
                }
                "state.unitWeight.value*state.unitsPerBundleQuantity" -> {
                    result = unitWeight * unitsPerBundle
                }
                "(state.bundleLength.value/1000)*(state.bundleBeam.value/1000)*(state.bundleHeight.value/1000)*state.bundlesQuantity" -> {
                    result =
                        bundleLength / 1000 * (bundleBeam / 1000) * (bundleHeight / 1000) * bundlesQuantity
                }
            }
        }

        // A hand-entered or packing-list value is not overwritten by the formula, though the
        // cached inputs still update.
        if (!isEnteredFromHands() && !field.isSetFromPackingList) {
            editText.setText(result.formatDecimalWithComma(null))
        }
    }

    private fun isEnteredFromHands() = field.isEnteredFromHands

    fun setEnteredFromHands(value: Boolean) {
        this.field.isEnteredFromHands = value
    }

    // Names of the form fields the formula depends on
    fun getDependentFieldNames(): List<String> {
        val res = mutableListOf<String>()
        // calculated must be non-null here, or the !! throws. Matching is by substring, so a key
        // is listed whenever its token appears anywhere in the formula. The returned keys are the
        // same bracketed names that onFieldChanged accepts.
        if (calculated!!.contains("unitsWeight.value")) {
            res.add("[unitsWeight][value]")
        }
        if (calculated.contains("unitsVolume.value")) {
            res.add("[unitsVolume][value]")
        }
        if (calculated.contains("unitsQuantity")) {
            res.add("[unitsQuantity]")
        }
        if (calculated.contains("unitsPerBundleQuantity")) {
            res.add("[unitsPerBundleQuantity]")
        }
        if (calculated.contains("unitWeight.value")) {
            res.add("[unitWeight][value]")
        }
        if (calculated.contains("unitLength.value")) {
            res.add("[unitLength][value]")
        }
        if (calculated.contains("unitBeam.value")) {
            res.add("[unitBeam][value]")
        }
        if (calculated.contains("unitHeight.value")) {
            res.add("[unitHeight][value]")
        }
        if (calculated.contains("unitDiam.value")) {
            res.add("[unitDiam][value]")
        }
        if (calculated.contains("bundleLength.value")) {
            res.add("[bundleLength][value]")
        }
        if (calculated.contains("bundleBeam.value")) {
            res.add("[bundleBeam][value]")
        }
        if (calculated.contains("bundleHeight.value")) {
            res.add("[bundleHeight][value]")
        }
        if (calculated.contains("bundlesQuantity")) {
            res.add("[bundlesQuantity]")
        }
        return res
    }

    /**
     * Does nothing once the field is entered by hand. Otherwise it stores and shows the weight and
     * sets isSetFromPackingList, which stops recalculate from writing to the edit text; nothing
     * here clears that flag.
     */
    fun setWeightFromPackingList(weight: Double) {
        if (!isEnteredFromHands()) {
            unitsWeight = weight
            field.isSetFromPackingList = true
            editText.setText(weight.formatDecimalWithComma())
        }
    }

    fun setVolumeFromPackingList(volume: Double) {
        if (!isEnteredFromHands()) {
            unitsVolume = volume
            field.isSetFromPackingList = true
            editText.setText(volume.formatDecimalWithComma())
        }
    }

    /**
     * Casts the view to TextInputEditText, so any other view type throws ClassCastException.
     */
    fun readNumber(view: View): Double {
        return ViewUtils.parseDouble(ViewUtils.trimmedText(((view as TextInputEditText)).text))
    }

    /**
     * An unknown name changes no cached value, but recalculate still runs and may rewrite the edit
     * text with the previous result.
     */
    fun onFieldChanged(fieldName: String, view: View) {
        when (fieldName) {
            "[unitWeight][value]" -> {
                unitWeight = readNumber(view)
            }
            "[unitsPerBundleQuantity]" -> {
                unitsPerBundle = readNumber(view)
            }
            "[unitBeam][value]" -> {
                unitBeam = readNumber(view)
            }
            "[unitsVolume][value]" -> {
                unitsVolume = readNumber(view)
            }
            "[unitsWeight][value]" -> {
                unitsWeight = readNumber(view)
            }
            "[bundleHeight][value]" -> {
                bundleHeight = readNumber(view)
            }
            "[unitsQuantity]" -> {
                unitsQuantity = readNumber(view)
            }
            "[bundlesQuantity]" -> {
                bundlesQuantity = readNumber(view)
            }
            "[unitDiam][value]" -> {
                unitDiam = readNumber(view)
            }
            "[unitHeight][value]" -> {
                unitHeight = readNumber(view)
            }
            "[bundleLength][value]" -> {
                bundleLength = readNumber(view)
            }
            "[bundleBeam][value]" -> {
                bundleBeam = readNumber(view)
            }
            "[unitLength][value]" -> {
                unitLength = readNumber(view)
            }
        }
        recalculate()
    }
}
