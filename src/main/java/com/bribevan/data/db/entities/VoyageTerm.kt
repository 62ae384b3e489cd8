/*
 * Holds one voyage term as index, number and template, and keeps its option list only as a JSON
 * string so it can be stored and parcelled as plain text. The secondary constructor copies a
 * network VoyageTermResponse and serializes its options through the private options setter.
 * Reading options parses optionsJson again on every access. Parcelling writes the four fields in a
 * fixed order that createFromParcel must read back in the same order.
 */
package com.bribevan.data.db.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.bribevan.data.network.models.responses.voyage_terms.OptionResponse
import com.bribevan.data.network.models.responses.voyage_terms.VoyageTermResponse
import java.lang.reflect.Type

class VoyageTerm(val index: Int, val number: Int, val template: String, optionsJson: String? = null) :
    Parcelable {
    var optionsJson: String? = optionsJson
        private set

    constructor(term: VoyageTermResponse) : this(term.index, term.number, term.template) {
        options = term.options
    }

    /**
     * A fresh type token supplies the generic List<OptionResponse> type, which Gson cannot infer
     * from the erased List class.
     */
    private val optionsType: Type
        get() = VoyageTermOptionsTypeToken().type

    // Options are kept serialized as JSON in optionsJson
    var options: List<OptionResponse>?
        get() = Gson().fromJson<List<OptionResponse>>(optionsJson, optionsType)
        private set(optionsList) {
            optionsJson = Gson().toJson(optionsList, optionsType)
        }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(index)
        out.writeInt(number)
        out.writeString(template)
        out.writeString(optionsJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoyageTerm> = object : Parcelable.Creator<VoyageTerm> {
            override fun createFromParcel(parcel: Parcel): VoyageTerm {
                // Reads fields in write order; the !! on template holds because writeToParcel
                // always writes the non-null template.
                return VoyageTerm(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<VoyageTerm?> {
                return arrayOfNulls(size)
            }
        }
    }

}
