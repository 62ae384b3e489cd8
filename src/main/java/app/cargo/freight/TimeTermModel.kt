/*
 * Wraps a TimeTerm with an index, a check flag and a list of selected option values, so it can be
 * passed through a Parcel and copied. The TimeTerm constructor preselects one value per option:
 * the number after "min:" in its validations, otherwise the option's default value. The
 * StandardTerm constructor takes index, check state and values as given. writeToParcel and
 * TimeTermCreator must agree on one order: index, checked as 0 or 1, the string list, then a 0/1
 * marker followed by the TimeTerm when present.
 */
package app.cargo.freight

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.common.formatDecimalOrDefault
import app.util.ViewUtils
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class TimeTermModel(var index: Int = 0,
                    var isChecked: Boolean = false,
                    var selectedValues: java.util.ArrayList<String>? = null,
                    var timeTerm: TimeTerm? = null) : Parcelable, Cloneable {

    /**
     * An option with empty validations and null values adds no entry, so selectedValues can end up
     * shorter than options.
     */
    constructor(timeTerm: TimeTerm) : this() {
        val options = timeTerm.options
        index = timeTerm.index
        isChecked = false
        this.timeTerm = timeTerm

        if (options != null) {
            selectedValues = java.util.ArrayList(options.size)
            for (item in options) {
                if (!TextUtils.isEmpty(item.validations)) {
                    // Preselect the "min:" value from the option's validation rules
                    var minV = 0.0
                    val validations = item.validations!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }

                    for (vS in validations) {
                        if (vS.contains("min:")) {
                            // substring(4) drops the first four characters of the piece, so
                            // "min:2.5" gives 2.5.
                            minV = ViewUtils.parseDouble(vS.substring(4))
                            break
                        }
                    }
                    // If no piece contains "min:", minV stays 0.0 and that formatted value is
                    // added.
                    selectedValues?.add(minV.formatDecimalOrDefault()!!)
                } else if (item.values != null) {
                    selectedValues?.add(item.defaultValue)
                }
            }
        }
    }

    constructor(term: StandardTerm, timeTerm: TimeTerm? = null) : this(index = term.index,
            isChecked = term.isChecked,
            selectedValues = term.selectedValues,
            timeTerm = timeTerm)

    /**
     * Object.clone makes a shallow copy, so the clone then gets its own copy of selectedValues;
     * timeTerm is still the same object in both.
     */
    public override fun clone(): TimeTermModel {
        var clone: TimeTermModel
        try {
            clone = super.clone() as TimeTermModel
        } catch (e: CloneNotSupportedException) {
            // This fallback rebuilds from timeTerm, so it needs timeTerm to be non-null.
            clone = TimeTermModel(timeTerm!!)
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
        if (timeTerm == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            timeTerm?.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TimeTermModel> = TimeTermCreator()
    }

    private class TimeTermCreator : Parcelable.Creator<TimeTermModel> {
        /**
         * Kotlin evaluates the arguments left to right, which matches the order writeToParcel
         * wrote them in.
         */
        override fun createFromParcel(source: Parcel): TimeTermModel =
                TimeTermModel(source.readInt(),
                        source.readInt() != 0,
                        source.createStringArrayList(),
                        if (source.readInt() == 0) null else TimeTerm.CREATOR.createFromParcel(source))

        override fun newArray(size: Int): Array<TimeTermModel?> =
                arrayOfNulls(size)
    }
}
