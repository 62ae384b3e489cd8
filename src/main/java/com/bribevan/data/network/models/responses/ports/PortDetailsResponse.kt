/*
 * Holds the full detail record for one port, parsed from JSON by Gson, where @SerializedName maps
 * JSON keys that differ from the property names. It also carries that record between Android
 * components as a Parcelable. Each class here writes its fields in a fixed order in writeToParcel,
 * and its CREATOR reads them back in exactly that order, so the two must always change together.
 * Nullable objects, numbers and lists are preceded by an int flag, 0 for null and 1 for present,
 * and lists add their size before their items. DIFF_CALLBACK lets a RecyclerView adapter match
 * port rows by id and compare them through equals.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.SimpleReference
import java.util.Date
import java.util.TreeMap
import kotlinx.parcelize.parcelableCreator

/**
 * Only id and name are non-null. Every other field may be missing and defaults to null, which is
 * why nearly every field needs a presence flag in the parcel.
 */
class PortDetailsResponse(
        @SerializedName("_id") val id: String,
        val name: String,
        val unLoCode: String?,
        val country: SimpleReference?,
        val coordinates: List<Double>? = null,
        val additionalDescription: String? = null,
        val liftsCranes: TreeMap<String, LiftsCrane>? = null,
        val facilities: Facilities? = null,
        val serviceProviders: ArrayList<ServiceProvider>? = null,
        val warehouses: Warehouses? = null,
        val site: String? = null,
        val timezone: String? = null,
        val portLimitations: Limitations? = null,
        val cargoes: ArrayList<PlannedCargo>? = null,
        val vesselsNearPort: List<VesselNearPort>? = null,
        val vesselsDirectingToPort: List<VesselNearPort>? = null,
        val weather: Weather? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PortDetailsResponse> = object : Parcelable.Creator<PortDetailsResponse> {
            // Reads mirror writeToParcel step by step. A single read out of step shifts every
            // later value, and for a flagged field a 0 means nothing else was written for it.
            override fun createFromParcel(source: Parcel): PortDetailsResponse {
                // id and name are non-null properties, so writeToParcel never writes null for
                // them. The !! therefore holds only for parcels produced by writeToParcel.
                val id = source.readString()!!
                val name = source.readString()!!
                val unlocode = source.readString()
                val country = if (source.readInt() == 0) null else SimpleReference.CREATOR.createFromParcel(source)
                // Example: coordinates [12.5, 41.9] were written as 1, 2, 12.5, 41.9. The flag 1
                // leads to reading size 2 and then two doubles, while a null list was written as
                // the single int 0.
                val coordinates = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<Double>(size).apply {
                        for (i in 0 until size) {
                            add(source.readDouble())
                        }
                    }
                }
                val additionalDescription = source.readString()
                // Rebuilding into a TreeMap keeps the keys in natural sorted order. That is also
                // the order in which writeToParcel emitted the entries.
                val liftsCranes = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    TreeMap<String, LiftsCrane>().apply {
                        for (i in 0 until size) {
                            // The key is read before the value because each entry was written as a
                            // key string followed by the value's own data. parcelableCreator looks
                            // up LiftsCrane's CREATOR reflectively, where the other fields
                            // reference CREATOR directly.
                            this[source.readString()!!] = parcelableCreator<LiftsCrane>().createFromParcel(source)
                        }
                    }
                }
                val facilities = if (source.readInt() == 0) null else Facilities.CREATOR.createFromParcel(source)
                val serviceProviders = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<ServiceProvider>(size).apply {
                        for (i in 0 until size) {
                            add(ServiceProvider.CREATOR.createFromParcel(source))
                        }
                    }
                }
                val warehouses = if (source.readInt() == 0) null else Warehouses.CREATOR.createFromParcel(source)
                // Strings carry no flag, because writeString and readString encode null
                // themselves.
                val site = source.readString()
                val timezone = source.readString()
                val portLimitations = if (source.readInt() == 0) null else Limitations.CREATOR.createFromParcel(source)
                val cargoes = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<PlannedCargo>(size).apply {
                        for (i in 0 until size) {
                            add(PlannedCargo.CREATOR.createFromParcel(source))
                        }
                    }
                }
                // Both vessel lists come back as ArrayList, although the properties are typed as
                // List.
                val vesselNearPort = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<VesselNearPort>(size).apply {
                        for (i in 0 until size) {
                            add(VesselNearPort.CREATOR.createFromParcel(source))
                        }
                    }
                }
                val vesselsDirectingPort = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<VesselNearPort>(size).apply {
                        for (i in 0 until size) {
                            add(VesselNearPort.CREATOR.createFromParcel(source))
                        }
                    }
                }
                val weather = if (source.readInt() == 0) null else Weather.CREATOR.createFromParcel(source)


                // Argument order must follow the constructor's parameters. vesselNearPort and
                // vesselsDirectingPort hold vesselsNearPort and vesselsDirectingToPort.
                return PortDetailsResponse(id, name, unlocode, country, coordinates, additionalDescription, liftsCranes, facilities, serviceProviders, warehouses, site, timezone, portLimitations, cargoes, vesselNearPort, vesselsDirectingPort, weather)
            }

            // Called by the framework to size typed arrays; the slots start as null.
            override fun newArray(size: Int): Array<PortDetailsResponse?> {
                return arrayOfNulls(size)
            }
        }

        var DIFF_CALLBACK: DiffUtil.ItemCallback<PortDetailsResponse> = object : DiffUtil.ItemCallback<PortDetailsResponse>() {
            // Two rows are the same port when their ids match. Since id is non-null,
            // TextUtils.equals reduces to a plain string comparison here.
            override fun areItemsTheSame(oldItem: PortDetailsResponse, newItem: PortDetailsResponse): Boolean {
                return TextUtils.equals(oldItem.id, newItem.id)
            }

            // Delegates to equals below, which compares only id, unLoCode, country and
            // coordinates. A change only in, for example, weather or cargoes keeps this true, so
            // DiffUtil does not report the row as changed.
            override fun areContentsTheSame(oldItem: PortDetailsResponse, newItem: PortDetailsResponse): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Zero signals that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nested Parcelables are written inline through their own writeToParcel, not with
     * writeParcelable. No class name enters the parcel, so the reader must know each type from its
     * position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(unLoCode)
        // This is the pattern for every nullable object: a 0 alone for null, or a 1 followed by
        // the object's data.
        if (country == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            country.writeToParcel(dest, flags)
        }
        if (coordinates == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(coordinates.size)
            coordinates.forEach { dest.writeDouble(it) }
        }
        dest.writeString(additionalDescription)
        if (liftsCranes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(liftsCranes.size)
            // TreeMap iterates its keys in ascending order, so the entries are written sorted.
            // Under natural ordering a TreeMap cannot hold a null key, so the matching !! on read
            // holds.
            liftsCranes.forEach { entry ->
                dest.writeString(entry.key)
                entry.value.writeToParcel(dest, flags)
            }
        }
        if (facilities == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            facilities.writeToParcel(dest, flags)
        }
        if (serviceProviders == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(serviceProviders.size)
            serviceProviders.forEach { it.writeToParcel(dest, flags) }
        }
        if (warehouses == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            warehouses.writeToParcel(dest, flags)
        }
        // Written without flags, in the same place the reader expects them, between warehouses and
        // portLimitations.
        dest.writeString(site)
        dest.writeString(timezone)
        if (portLimitations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            portLimitations.writeToParcel(dest, flags)
        }
        if (cargoes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cargoes.size)
            cargoes.forEach { item -> item.writeToParcel(dest, flags) }
        }
        if (vesselsNearPort == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vesselsNearPort.size)
            vesselsNearPort.forEach { item -> item.writeToParcel(dest, flags) }
        }
        if (vesselsDirectingToPort == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vesselsDirectingToPort.size)
            vesselsDirectingToPort.forEach { item -> item.writeToParcel(dest, flags) }
        }
        if (weather == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            weather.writeToParcel(dest, flags)
        }
    }

    /**
     * Uses only id. This stays consistent with equals, because objects that equals treats as equal
     * always share an id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Compares only identity fields and location. Name, descriptions, facilities, cargoes, vessels
     * and weather play no part, and country is compared through SimpleReference's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PortDetailsResponse) return false
        if (id != other.id) return false

        if (unLoCode != other.unLoCode) return false
        if (country != other.country) return false
        // Kotlin's != on lists compares element by element, so coordinates with the same values in
        // the same order count as equal.
        if (coordinates != other.coordinates) return false

        return true
    }

    /**
     * Groups the current conditions with forecast and past-day lists. It is written inline inside
     * the port's parcel, after its own 1 flag.
     */
    class Weather(
            val current: WeatherItem? = null,
            val forecast: List<WeatherItem>? = null,
            val previousDays: List<WeatherItem>? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Weather> = object : Parcelable.Creator<Weather> {
                // Kotlin evaluates constructor arguments left to right, so current, forecast and
                // previousDays are read in that order, matching writeToParcel.
                override fun createFromParcel(source: Parcel) =
                        Weather(
                                if (source.readInt() == 0) null else WeatherItem.CREATOR.createFromParcel(source),
                                if (source.readInt() == 0) null else {
                                    val size = source.readInt()
                                    ArrayList<WeatherItem>(size).apply {
                                        // repeat(size) reads exactly as many items as were
                                        // written. A size of 0 yields an empty list, which stays
                                        // distinct from a null list.
                                        repeat(size) {
                                            add(WeatherItem.CREATOR.createFromParcel(source))
                                        }
                                    }
                                },
                                if (source.readInt() == 0) null else {
                                    val size = source.readInt()
                                    ArrayList<WeatherItem>(size).apply {
                                        repeat(size) {
                                            add(WeatherItem.CREATOR.createFromParcel(source))
                                        }
                                    }
                                }
                        )

                override fun newArray(size: Int) = arrayOfNulls<Weather>(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same layout as the reader: a flag for current, then a flag, size and items for each
         * list.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (current == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                current.writeToParcel(dest, flags)
            }
            if (forecast == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(forecast.size)
                forecast.forEach { item -> item.writeToParcel(dest, flags) }
            }
            if (previousDays == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(previousDays.size)
                previousDays.forEach { item -> item.writeToParcel(dest, flags) }
            }

        }
    }

    /**
     * One weather reading. tempC is held as a String, while the other measurements are numeric and
     * nullable.
     */
    class WeatherItem(
            val condition: Condition? = null,
            @SerializedName("daily_chance_of_rain") val dailyChanceOfRain: Int? = null,
            @SerializedName("daily_chance_of_snow") val dailyChanceOfSnow: Int? = null,
            val date: Date? = null,
            @SerializedName("precip_mm") val precip: Float? = null,
            @SerializedName("temp_c") val tempC: String? = null,
            @SerializedName("wind_degree") val windDegree: Int? = null,
            @SerializedName("wind_dir") val windDir: String? = null,
            @SerializedName("wind_kph") val windKph: Float? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WeatherItem> = object : Parcelable.Creator<WeatherItem> {
                // Nullable numbers and the nested Condition each read a flag first. The date and
                // the two strings are read directly, because their own encodings carry null.
                override fun createFromParcel(source: Parcel) =
                        WeatherItem(
                                if (source.readInt() == 0) null else Condition.CREATOR.createFromParcel(source),
                                if (source.readInt() == 0) null else source.readInt(),
                                if (source.readInt() == 0) null else source.readInt(),
                                source.readSerializable() as Date?,
                                if (source.readInt() == 0) null else source.readFloat(),
                                source.readString(),
                                if (source.readInt() == 0) null else source.readInt(),
                                source.readString(),
                                if (source.readInt() == 0) null else source.readFloat()
                        )

                override fun newArray(size: Int) = arrayOfNulls<WeatherItem>(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (condition == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                condition.writeToParcel(dest, flags)
            }
            // Example: dailyChanceOfRain 80 is written as 1, 80, and null is written as 0 alone.
            // Both read back through the matching flag check.
            if (dailyChanceOfRain == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(dailyChanceOfRain)
            }
            if (dailyChanceOfSnow == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(dailyChanceOfSnow)
            }
            // writeSerializable stores null as a marker that readSerializable turns back into
            // null, so date needs no flag. A non-null Date goes through Java serialization.
            dest.writeSerializable(date)
            if (precip == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeFloat(precip)
            }
            // The string fields sit between the flagged numbers in exactly the order the CREATOR
            // reads them.
            dest.writeString(tempC)
            if (windDegree == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(windDegree)
            }
            dest.writeString(windDir)
            if (windKph == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeFloat(windKph)
            }
        }
    }

    /**
     * Describes a weather state by code, icon and text. It is nested inline inside each
     * WeatherItem's parcel.
     */
    class Condition(
            val code: Int? = null,
            val icon: String? = null,
            val text: String? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Condition> = object : Parcelable.Creator<Condition> {
                // Only code carries a flag; icon and text rely on the string encoding for null.
                override fun createFromParcel(source: Parcel) =
                        Condition(
                                if (source.readInt() == 0) null else source.readInt(),
                                source.readString(),
                                source.readString()
                        )

                override fun newArray(size: Int) = arrayOfNulls<Condition>(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes code behind its flag, then icon and text, matching the read order above.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (code == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(code)
            }
            dest.writeString(icon)
            dest.writeString(text)

        }
    }
}
