/*
 * Passes a vessel's equipment and certificate values between components in a Parcel or through
 * Java serialization. writeToParcel writes all sixteen values with writeValue in constructor
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order and
 * casts each one to the type of its slot.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A vessel's technical equipment and certificates: ice class, fitted equipment, ventilation, IMO
 * fitting and reefer plugs. Any value may be absent.
 */
class TechEquipCertificate(
    val iceClass: String? = null,
    val co2Fitted: Boolean? = null,
    val itfFitted: Boolean? = null,
    val lakesFitted: Boolean? = null,
    val a60BulkheadFitted: Boolean? = null,
    val logsFitted: Boolean? = null,
    val aussieFitted: Boolean? = null,
    val cementHolesFitted: Boolean? = null,
    val strengthenHeavy: Boolean? = null,
    val ventilationFitted: Boolean? = null,
    val ventilation: String? = null,
    val imoFitted: Boolean? = null,
    val imoApp: String? = null,
    val imoClass: String? = null,
    val referPlugFitted: Boolean? = null,
    val referPlugsAmount: Int? = null
) : Parcelable, Serializable {

    /**
     * Each cast must match the type written at that position. Swapping two neighbours of different
     * types, such as the ventilation String and a Boolean, throws ClassCastException, while
     * swapping two Booleans goes unnoticed.
     */
    constructor(source: Parcel) : this(
        source.readValue(null) as String?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as String?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as String?,
        source.readValue(null) as String?,
        source.readValue(null) as Boolean?,
        source.readValue(null) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null Boolean is written as null and read back as null, so an unknown flag stays
        // unknown and does not become false.
        listOf<Any?>(iceClass, co2Fitted, itfFitted, lakesFitted, a60BulkheadFitted, logsFitted, aussieFitted, cementHolesFitted, strengthenHeavy, ventilationFitted, ventilation, imoFitted, imoApp, imoClass, referPlugFitted, referPlugsAmount).forEach { dest.writeValue(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TechEquipCertificate> = object : Parcelable.Creator<TechEquipCertificate> {
            override fun createFromParcel(source: Parcel): TechEquipCertificate = TechEquipCertificate(source)
            override fun newArray(size: Int): Array<TechEquipCertificate?> = arrayOfNulls(size)
        }
    }
}
