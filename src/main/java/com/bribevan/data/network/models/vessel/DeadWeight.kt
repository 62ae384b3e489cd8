/*
 * Holds a vessel's load-line figures as twenty-four nullable Doubles and passes them between
 * components in a Parcel or through Java serialization. writeToParcel writes each value with
 * writeValue in one fixed order: DWT, loaded, DWCC, draft, TPC and TPI, each as summer, tropical,
 * winter and fresh. writeValue records null as well as a number. The Parcel constructor, reached
 * through CREATOR, reads the values back in exactly that order. sdwt and SDWT only read sDWT.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Dead weight, loaded displacement, DWCC, draft, TPC and TPI of a vessel, each for the summer (s),
 * tropical (t), winter (w) and fresh-water (f) load lines. DeadWeightDeserializer fills it; any
 * value may be absent.
 */
class DeadWeight() : Parcelable, Serializable {
    var sDWT: Double? = null
    var tDWT: Double? = null
    var wDWT: Double? = null
    var fDWT: Double? = null
    var sLoaded: Double? = null
    var tLoaded: Double? = null
    var wLoaded: Double? = null
    var fLoaded: Double? = null
    var sDWCC: Double? = null
    var tDWCC: Double? = null
    var wDWCC: Double? = null
    var fDWCC: Double? = null
    var sDraft: Double? = null
    var tDraft: Double? = null
    var wDraft: Double? = null
    var fDraft: Double? = null
    var sTpc: Double? = null
    var tTpc: Double? = null
    var wTpc: Double? = null
    var fTpc: Double? = null
    var sTpi: Double? = null
    var tTpi: Double? = null
    var wTpi: Double? = null
    var fTpi: Double? = null

    /** The summer DWT under the two other names the vessel screens read it by. */
    val sdwt: Double? get() = sDWT
    /**
     * From Java this getter is called as getSdwtUpperCase instead of its default name.
     */
    @get:JvmName("getSdwtUpperCase") val SDWT: Double? get() = sDWT

    /**
     * Reads in the same order as writeToParcel writes. Each cast gives null where null was
     * written, and a value of another type throws ClassCastException.
     */
    constructor(source: Parcel) : this() {
        sDWT = source.readValue(null) as Double?
        tDWT = source.readValue(null) as Double?
        wDWT = source.readValue(null) as Double?
        fDWT = source.readValue(null) as Double?
        sLoaded = source.readValue(null) as Double?
        tLoaded = source.readValue(null) as Double?
        wLoaded = source.readValue(null) as Double?
        fLoaded = source.readValue(null) as Double?
        sDWCC = source.readValue(null) as Double?
        tDWCC = source.readValue(null) as Double?
        wDWCC = source.readValue(null) as Double?
        fDWCC = source.readValue(null) as Double?
        sDraft = source.readValue(null) as Double?
        tDraft = source.readValue(null) as Double?
        wDraft = source.readValue(null) as Double?
        fDraft = source.readValue(null) as Double?
        sTpc = source.readValue(null) as Double?
        tTpc = source.readValue(null) as Double?
        wTpc = source.readValue(null) as Double?
        fTpc = source.readValue(null) as Double?
        sTpi = source.readValue(null) as Double?
        tTpi = source.readValue(null) as Double?
        wTpi = source.readValue(null) as Double?
        fTpi = source.readValue(null) as Double?
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A field added here must go into the Parcel constructor at the same position, because one
        // missing or moved entry shifts every later value.
        listOf(
            sDWT,
            tDWT,
            wDWT,
            fDWT,
            sLoaded,
            tLoaded,
            wLoaded,
            fLoaded,
            sDWCC,
            tDWCC,
            wDWCC,
            fDWCC,
            sDraft,
            tDraft,
            wDraft,
            fDraft,
            sTpc,
            tTpc,
            wTpc,
            fTpc,
            sTpi,
            tTpi,
            wTpi,
            fTpi
        ).forEach { dest.writeValue(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeadWeight> = object : Parcelable.Creator<DeadWeight> {
            // Delegates to the Parcel constructor, so the reading order is kept in one place.
            override fun createFromParcel(source: Parcel): DeadWeight = DeadWeight(source)
            override fun newArray(size: Int): Array<DeadWeight?> = arrayOfNulls(size)
        }
    }
}
