/*
 * Does the same job as TimeTermModel for a VoyageTerm: it holds an index, a check flag and
 * selected option values, and supports parceling and cloning. The VoyageTerm constructor
 * preselects each option's "min:" value as an integer, or the option's default value when its
 * values list is non-empty. Three StandardTerm constructors copy the index and selected values;
 * they can also attach a VoyageTerm and override the check flag. The Parcel layout is index,
 * checked as 0 or 1, the string list, then a 0/1 marker and the VoyageTerm when present, and the
 * creator reads them back in that order.
 */
package app.cargo.freight

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.util.ViewUtils
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class VoyageTermModel(var index: Int = 0,
                      var isChecked: Boolean = false,
                      var selectedValues: java.util.ArrayList<String>? = null,
                      var voyageTerm: VoyageTerm? = null) : Parcelable, Cloneable {

    constructor(voyageTerm: VoyageTerm) : this() {
        val options = voyageTerm.options
        this.index = voyageTerm.index
        this.isChecked = false
        this.voyageTerm = voyageTerm

        if (options != null) {
            selectedValues = java.util.ArrayList(options.size)
            for (item in options) {
                if (!TextUtils.isEmpty(item.validations)) {
                    // Preselect the "min:" value from the option's validation rules
                    var minV = 0
                    val validations = item.validations.split(",".toRegex()).dropLastWhile { it.isEmpty() }

                    for (vS in validations) {
                        if (vS.contains("min:")) {
                            // The whole piece goes through ViewUtils.digitsOnly, and toInt throws
                            // NumberFormatException if the result is not a valid integer.
                            minV = ViewUtils.digitsOnly(vS).toInt()
                            break
                        }
                    }
                    // With no "min:" piece, "0" is added.
                    selectedValues?.add(minV.toString())
                } else if (item.values != null && item.values!!.isNotEmpty()) {
                    selectedValues?.add(item.defaultValue)
                }
            }
        }
    }

    /**
     * voyageTerm stays null, and selectedValues points to the StandardTerm's own list, not a copy.
     */
    constructor(termDefaultResponse: StandardTerm) : this() {
        index = termDefaultResponse.index
        isChecked = termDefaultResponse.isChecked
        selectedValues = termDefaultResponse.selectedValues
    }

    constructor(termDefaultResponse: StandardTerm, voyageTerm: VoyageTerm) : this() {
        index = termDefaultResponse.index
        isChecked = termDefaultResponse.isChecked
        selectedValues = termDefaultResponse.selectedValues
        this.voyageTerm = voyageTerm

    }

    /**
     * Same as the two-argument form, except the check flag comes from checked and not from the
     * StandardTerm.
     */
    constructor(termDefaultResponse: StandardTerm, voyageTerm: VoyageTerm, checked: Boolean) : this() {
        index = termDefaultResponse.index
        isChecked = checked
        selectedValues = termDefaultResponse.selectedValues
        this.voyageTerm = voyageTerm

    }

    /**
     * This is a shallow copy that gets its own selectedValues list, while voyageTerm is shared
     * with the original.
     */
    public override fun clone(): VoyageTermModel {
        var clone: VoyageTermModel
        try {
            clone = super.clone() as VoyageTermModel
        } catch (e: CloneNotSupportedException) {
            clone = VoyageTermModel(voyageTerm!!)
        }

        selectedValues?.let {
            clone.selectedValues = ArrayList(it)
        }

        return clone
    }

    override fun describeContents(): Int =
            0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(index)
        out.writeInt(if (isChecked) 1 else 0)
        out.writeStringList(selectedValues)
        if (voyageTerm == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            voyageTerm?.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VoyageTermModel> = VoyageTermCreator()

        /**
         * Clones each element in order, so the result shares no selectedValues list with the
         * input; an empty input gives an empty list.
         */
        fun cloneAll(standardTerms: java.util.ArrayList<VoyageTermModel>): java.util.ArrayList<VoyageTermModel> {
            val result = java.util.ArrayList<VoyageTermModel>(standardTerms.size)
            for (term in standardTerms) {
                result.add(term.clone())
            }
            return result
        }
    }

    private class VoyageTermCreator : Parcelable.Creator<VoyageTermModel> {
        /**
         * The marker int read fourth decides whether a VoyageTerm follows in the Parcel.
         */
        override fun createFromParcel(source: Parcel): VoyageTermModel =
                VoyageTermModel(source.readInt(),
                        source.readInt() != 0,
                        source.createStringArrayList(),
                        if (source.readInt() == 0) null else VoyageTerm.CREATOR.createFromParcel(source))

        override fun newArray(size: Int): Array<VoyageTermModel?> =
                arrayOfNulls(size)
    }
}
