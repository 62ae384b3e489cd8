/*
 * Describes one form entry: its schema properties from JSON, the values the user has entered, and
 * any nested child fields. It is carried between Android components through Parcel. writeToParcel
 * writes every property in a fixed order, and CREATOR.createFromParcel reads them back in that
 * same order, so the two must always be changed together. Each nullable nested object or list is
 * preceded by an int flag, 0 for null and 1 for present, and each list also carries its size.
 * Child fields are written and read recursively, so a whole tree of fields travels in one parcel.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FormField(
    val name: String,
    val label: String,
    val type: String,
    @SerializedName("required")
    val isRequired: Boolean,
    @SerializedName("hidden")
    val isHidden: Boolean,
    val validationErrors: ValidationErrors?,
    private val col: String?,
    val defaultValue: String?,
    val values: List<LabelValuePair>?,
    val units: Units?,
    val fields: List<FormField>?,
    val calculated: String?,
    private val validations: String?,
    @SerializedName("if")
    var _if: String?,
    var valueOfText: String?,
    var valueOfSelect: String?,
    var valueOfCheckbox: Boolean,
    var parentGroup: String?,
    @SerializedName("enteredFromHands")
    var isEnteredFromHands: Boolean,
    @SerializedName("setFromPackingList")
    var isSetFromPackingList: Boolean
) : Parcelable {

    /**
     * The text starts with Field rather than the class name, and it also shows the private col and
     * validations.
     */
    override fun toString(): String =
        "Field(name=$name, label=$label, type=$type, isRequired=$isRequired, isHidden=$isHidden" +
            ", validationErrors=$validationErrors, col=$col, defaultValue=$defaultValue, values=$values" +
            ", units=$units, fields=$fields, calculated=$calculated, validations=$validations, _if=${_if}" +
            ", valueOfText=$valueOfText, valueOfSelect=$valueOfSelect, valueOfCheckbox=$valueOfCheckbox" +
            ", parentGroup=$parentGroup, isEnteredFromHands=$isEnteredFromHands" +
            ", isSetFromPackingList=$isSetFromPackingList)"

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(label)
        parcel.writeString(type)
        // Booleans travel as int 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isRequired) 1 else 0)
        parcel.writeInt(if (isHidden) 1 else 0)
        // The presence flag must come first, because a nested object has no null marker of its
        // own.
        if (validationErrors == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            validationErrors.writeToParcel(parcel, flags)
        }
        parcel.writeString(col)
        parcel.writeString(defaultValue)
        // A list of two pairs is written as 1, 2, pair, pair, while a null list is the single int
        // 0.
        if (values == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(values.size)
            for (v in values) v.writeToParcel(parcel, flags)
        }
        if (units == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            units.writeToParcel(parcel, flags)
        }
        // Each child writes its own full field layout here, including its own children, so the
        // recursion reaches any depth.
        if (fields == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(fields.size)
            for (f in fields) f.writeToParcel(parcel, flags)
        }
        parcel.writeString(calculated)
        parcel.writeString(validations)
        parcel.writeString(_if)
        parcel.writeString(valueOfText)
        parcel.writeString(valueOfSelect)
        parcel.writeInt(if (valueOfCheckbox) 1 else 0)
        parcel.writeString(parentGroup)
        parcel.writeInt(if (isEnteredFromHands) 1 else 0)
        parcel.writeInt(if (isSetFromPackingList) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormField> = object : Parcelable.Creator<FormField> {
            override fun createFromParcel(p: Parcel): FormField {
                // The constructor requires name, label and type to be non-null, so a null read
                // here throws NullPointerException.
                val name = p.readString()!!
                val label = p.readString()!!
                val type = p.readString()!!
                val required = p.readInt() != 0
                val hidden = p.readInt() != 0
                val val_errors = if (p.readInt() == 0) null else ValidationErrors.CREATOR.createFromParcel(p)
                val col = p.readString()
                val defaultValue = p.readString()
                val values = if (p.readInt() == 0) null else {
                    // A count of 0 gives an empty list, which stays distinct from null because of
                    // the flag read just before.
                    val n = p.readInt(); (0 until n).map { LabelValuePair.CREATOR.createFromParcel(p) }
                }
                val units = if (p.readInt() == 0) null else Units.CREATOR.createFromParcel(p)
                val fields = if (p.readInt() == 0) null else {
                    // This mirrors the recursive write, and each child consumes exactly the bytes
                    // its own writeToParcel produced.
                    val n = p.readInt(); (0 until n).map { FormField.CREATOR.createFromParcel(p) }
                }
                val calculated = p.readString()
                val validations = p.readString()
                val _if = p.readString()
                val valueOfText = p.readString()
                val valueOfSelect = p.readString()
                val valueOfCheckbox = p.readInt() != 0
                val parentGroup = p.readString()
                val isEnteredFromHands = p.readInt() != 0
                val isSetFromPackingList = p.readInt() != 0
                return FormField(
                    name, label, type, required, hidden, val_errors, col, defaultValue,
                    values, units, fields, calculated, validations, _if,
                    valueOfText, valueOfSelect, valueOfCheckbox, parentGroup,
                    isEnteredFromHands, isSetFromPackingList
                )
            }

            override fun newArray(size: Int): Array<FormField?> = arrayOfNulls(size)
        }
    }
}
