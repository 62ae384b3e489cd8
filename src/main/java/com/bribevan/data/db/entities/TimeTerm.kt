/*
 * Holds a time-charter term whose options and conditions are kept as JSON strings, so the object
 * itself holds only numbers and strings. The secondary constructor turns a TimeTermResponse's
 * lists into JSON with Gson. The options and conditions getters parse that JSON again on every
 * read and return new lists each time. Writing to a Parcel and reading back use the same
 * five-field order.
 */
package com.bribevan.data.db.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bribevan.data.network.models.responses.time_terms.ConditionResponse
import com.bribevan.data.network.models.responses.time_terms.OptionResponse
import com.bribevan.data.network.models.responses.time_terms.TimeTermResponse

/**
 * A standard time-charter term. Its options and conditions are kept serialized as JSON, as in
 * VoyageTerm.
 */
class TimeTerm(val index: Int, val number: Int, val template: String, optionsJson: String? = null,
               conditionsJson: String? = null) : Parcelable {
    /**
     * Settable only from inside the class, so after construction the JSON changes only through the
     * response constructor.
     */
    var optionsJson: String? = optionsJson
        private set
    var conditionsJson: String? = conditionsJson
        private set

    /**
     * The primary constructor runs first with null JSON, then both fields are filled from the
     * response's lists.
     */
    constructor(term: TimeTermResponse) : this(term.index, term.number, term.template) {
        optionsJson = Gson().toJson(term.options, object : TypeToken<List<OptionResponse>>() {}.type)
        conditionsJson = Gson().toJson(term.conditions, object : TypeToken<List<ConditionResponse>>() {}.type)
    }

    /**
     * Null when optionsJson is null, since Gson's fromJson returns null for null input; otherwise
     * a fresh list is parsed on each call.
     */
    val options: List<OptionResponse>?
        get() = Gson().fromJson(optionsJson, object : TypeToken<List<OptionResponse>>() {}.type)

    /**
     * Parsed again on each read, like options, and null when conditionsJson is null.
     */
    val conditions: List<ConditionResponse>?
        get() = Gson().fromJson(conditionsJson, object : TypeToken<List<ConditionResponse>>() {}.type)

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(index)
        out.writeInt(number)
        out.writeString(template)
        out.writeString(optionsJson)
        out.writeString(conditionsJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeTerm> = object : Parcelable.Creator<TimeTerm> {
            override fun createFromParcel(parcel: Parcel): TimeTerm {
                // Reads the fields back in the order writeToParcel wrote them. The two JSON
                // strings may be null; the template may not.
                return TimeTerm(parcel.readInt(), parcel.readInt(), parcel.readString()!!,
                    parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<TimeTerm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
