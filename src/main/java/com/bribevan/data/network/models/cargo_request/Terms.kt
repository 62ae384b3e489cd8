/*
 * Groups the standard and user-added terms of a cargo request, builds them from form data,
 * deep-copies them and parcels them. The clone method builds a new Terms from a clone of each
 * element in both lists, so the copy can be edited without changing the source. Each list is
 * parcelled as a 0/1 presence flag, then its size, then each element through that element's own
 * writeToParcel. createFromParcel reads the lists back in the same order, default terms first and
 * user terms second.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import app.cargo.freight.VoyageTermModel
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import com.bribevan.features.add_cargo_request.model.TermsDataModel
import kotlinx.parcelize.parcelableCreator

data class Terms(
    /** Default (standard) terms */
    @field:SerializedName("default")
    val defaultTerms: ArrayList<StandardTerm>? = null,
    /** Additional (user) terms */
    @field:SerializedName("user")
    val userTerms: ArrayList<AdditionalTerm>? = null
) : StringJsonRequest(), Parcelable, Cloneable {

    /**
     * Returns null for a null list; otherwise it returns a new list, sized to match the source,
     * that holds a clone of each StandardTerm.
     */
    fun cloneDefaultTerms(): ArrayList<StandardTerm>? {
        return if(defaultTerms != null){
            val clone = ArrayList<StandardTerm>(defaultTerms.size)
            for(term in defaultTerms)
                clone.add(term.clone())
            clone
        }else null
    }

    /**
     * Works like cloneDefaultTerms, but for AdditionalTerm elements.
     */
    fun cloneUserTerms(): ArrayList<AdditionalTerm>? {
        return if(userTerms != null){
            val clone = ArrayList<AdditionalTerm>(userTerms.size)
            for(term in userTerms)
                clone.add(term.clone())
            clone
        }else null
    }

    public override fun clone() =
        Terms(defaultTerms = cloneDefaultTerms(), userTerms = cloneUserTerms())

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // For example, two default terms and null user terms write 1, 2, the fields of each term,
        // and then 0.
        if(defaultTerms == null)
            out.writeInt(0)
        else{
            out.writeInt(1)
            out.writeInt(defaultTerms.size)
            for(term in defaultTerms)
                term.writeToParcel(out, flags)
        }
        if(userTerms == null)
            out.writeInt(0)
        else{
            out.writeInt(1)
            out.writeInt(userTerms.size)
            for(term in userTerms)
                term.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Terms> = object : Parcelable.Creator<Terms> {

            override fun createFromParcel(parcel: Parcel): Terms {
                val defaultTerms: ArrayList<StandardTerm>? =
                    if (parcel.readInt() == 0) null
                    else{
                        val size = parcel.readInt()
                        val list = ArrayList<StandardTerm>(size)
                        for(i in 0 until size)
                            list.add(StandardTerm.CREATOR.createFromParcel(parcel))
                        list
                    }
                val userTerms: ArrayList<AdditionalTerm>? =
                    if (parcel.readInt() == 0) null
                    else{
                        val size = parcel.readInt()
                        val list = ArrayList<AdditionalTerm>(size)
                        for (i in 0 until size)
                            // The creator that parcelableCreator returns must read exactly what
                            // AdditionalTerm.writeToParcel wrote, or every later read goes out of
                            // step.
                            list.add(parcelableCreator<AdditionalTerm>().createFromParcel(parcel))
                        list
                    }
                return Terms(defaultTerms, userTerms)
            }

            override fun newArray(size: Int) = arrayOfNulls<Terms>(size)
        }

        fun createInstance(termsDataModel: TermsDataModel) =
            createInstance(termsDataModel.standardTerms, termsDataModel.additionalTerms)

        fun createInstance(
            termTempModels: ArrayList<VoyageTermModel>,
            additionalTerms: ArrayList<String>
        ): Terms {
            // Empty inputs give null lists, not empty ones. For example, no standard terms and two
            // strings give defaultTerms = null and userTerms holding two AdditionalTerm objects.
            val defaultTerms = if(termTempModels.isNotEmpty()){
                val terms = ArrayList<StandardTerm>(termTempModels.size)
                for(term in termTempModels)
                    // isChecked keeps its default of true, and selectedValues is the model's own
                    // list object, not a copy, so a change to either one shows in both.
                    terms.add(StandardTerm(
                        index = term.index,
                        selectedValues = term.selectedValues
                    ))
                terms
            }else null
            val userTerms = if(additionalTerms.isNotEmpty()){
                val terms = ArrayList<AdditionalTerm>(additionalTerms.size)
                for(term in additionalTerms)
                    terms.add(AdditionalTerm(term))
                terms
            }else null
            return Terms(defaultTerms, userTerms)
        }
    }
}
