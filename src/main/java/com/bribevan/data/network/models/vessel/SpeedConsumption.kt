/*
 * SpeedConsumption describes one operating mode with a speed, an LNG consumption figure and two
 * nested fuel entries, IfoModel and MdoModel, which share the IConsumption view of a consumption
 * figure and a fuel type. All of these classes are Parcelable and Serializable. The outer
 * writeToParcel writes the nested models inline through their own writeToParcel, and the outer
 * CREATOR reads them back by calling the nested CREATORs at the same parcel position, so the
 * nested layouts are part of the outer one. Mode, TypeIfo and TypeMdo list string constants for
 * the mode and type fields.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SpeedConsumption(
    var mode: String? = null,
    var ifo: IfoModel? = null,
    var mdo: MdoModel? = null,
    var speed: Double? = null,
    var lngCons: Double? = null,
) : Parcelable, Serializable {

    /**
     * The layout is the mode string, then for ifo, mdo, speed and lngCons an int flag, 0 for null
     * or 1 followed by the value; for example, an ifo with cons 20.0 and type "VLS FO" adds 1, 1,
     * 20.0, "VLS FO" right after the mode.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode)
        // The properties are var, so Kotlin cannot smart-cast them after the null check, and !! is
        // used to read them.
        if (ifo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            ifo!!.writeToParcel(parcel, flags)
        }
        if (mdo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            mdo!!.writeToParcel(parcel, flags)
        }
        if (speed == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(speed!!)
        }
        if (lngCons == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(lngCons!!)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Lets code treat IfoModel and MdoModel alike through cons and type.
     */
    interface IConsumption {
        val cons: Double?
        val type: String?
    }

    /**
     * The JSON key for type is typeIfo here and typeMdo in MdoModel, although both back the same
     * IConsumption property.
     */
    class IfoModel(
        @SerializedName("cons")
        override var cons: Double? = null,
        @SerializedName("typeIfo")
        override var type: String? = null,
    ) : IConsumption, Parcelable, Serializable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (cons == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeDouble(cons!!)
            }
            parcel.writeString(type)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<IfoModel> = object : Parcelable.Creator<IfoModel> {
                // Reads the cons flag and value before the type string, mirroring writeToParcel;
                // the outer SpeedConsumption reader depends on this exact sequence to land on the
                // next field.
                override fun createFromParcel(parcel: Parcel): IfoModel {
                    return IfoModel(
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<IfoModel?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class MdoModel(
        @SerializedName("cons")
        override var cons: Double? = null,
        @SerializedName("typeMdo")
        override var type: String? = null,
    ) : IConsumption, Parcelable, Serializable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (cons == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeDouble(cons!!)
            }
            parcel.writeString(type)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MdoModel> = object : Parcelable.Creator<MdoModel> {
                override fun createFromParcel(parcel: Parcel): MdoModel {
                    return MdoModel(
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<MdoModel?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SpeedConsumption> =
            object : Parcelable.Creator<SpeedConsumption> {
                override fun createFromParcel(parcel: Parcel): SpeedConsumption {
                    return SpeedConsumption(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else IfoModel.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else MdoModel.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                    )
                }

                override fun newArray(size: Int): Array<SpeedConsumption?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * The mode field is a plain String, so nothing here restricts it to these values.
     */
    object Mode {
        const val WORKING = "Working"
        const val LADEN = "Laden"
        const val BALLAST = "Ballast"
        const val IDLE = "Idle"
        const val ECO_BALLAST = "Eco Ballast"
        const val ECO_LADEN = "Eco Laden"
    }

    object TypeIfo {
        const val HFO_380 = "HFO 380"
        const val HFO_180 = "HFO 180"
        const val VLS_FO = "VLS FO"
        const val ULS_FO = "ULS FO"
    }

    object TypeMdo {
        const val MGO = "MGO"
        const val LS_MGO = "LS MGO"
    }
}
