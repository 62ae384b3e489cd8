/*
 * A vessel record that Gson builds from JSON, using the SerializedName keys or the Kotlin property
 * names, and that Android passes between components as a Parcelable. writeToParcel writes every
 * constructor property in declaration order. CREATOR.createFromParcel reads the values back in
 * that same order and passes them straight into the constructor as positional arguments. The two
 * sides share no state except this byte layout. Adding, removing, retyping or reordering a
 * property therefore needs the same change in the constructor, the writer and the reader, or every
 * later value is read from the wrong offset.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import java.io.Serializable

/**
 * Properties without a SerializedName annotation, such as typeByConstruction, cells and windScale,
 * are matched by Gson under their own names. The var properties (windScale, inSelectedVessels,
 * additionalDescription) can change after construction, and their value at the moment of writing
 * is what gets parcelled. The class and imoNumber are open, so a subclass may override imoNumber,
 * and writeToParcel then writes the overriding value.
 */
open class VesselDetails(
    @SerializedName("_id") val id: String,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("imoNumber")
    open val imoNumber: String? = null,

    @SerializedName("flag")
    val flag: Flag? = null,

    @SerializedName("typeByPurpose")
    val typeGeneral: String? = null,

    val typeByConstruction: String? = null,

    @SerializedName("typeBySpecialty")
    val typeDetailed: String? = null,

    @SerializedName("homePort")
    val homePort: HomePort? = null,

    @SerializedName("images")
    val images: ArrayList<RemoteFile>?= null,

    @SerializedName("dimensions")
    val dimensions: Dimensions? = null,

    @SerializedName("areas")
    val areas: Areas? = null,

    @SerializedName("hatches")
    val hatches: Hatches? = null,

    @SerializedName("holds")
    val holds: Holds? = null,

    val cells: List<Cell>? = null,

    @SerializedName("rt")
    val rt: Rt? = null,

    @SerializedName("capacityV2")
    val capacityV2: Capacity? = null,

    @SerializedName("cargoExclusions")
    val cargoExclusions: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("engineLocation")
    val engineLocation: String? = null,

    @SerializedName("owner")
    val owner: CompanyResponse? = null,

    @SerializedName("manager")
    val manager: CompanyResponse? = null,

    @SerializedName("blt")
    val yearOfBuild: Int? = null,

    @SerializedName("attachments")
    val attachments: ArrayList<RemoteFile>?= null,

    @SerializedName("stackWeight")
    val stackWeight: StackWeight? = null,

    @SerializedName("strength")
    val strength: Strength? = null,

    @SerializedName("bunkers")
    val bunkers: ArrayList<ConsumptionModel>? = null,

    @SerializedName("speedConsumptionV2")
    val speedConsumption: ArrayList<SpeedConsumption>? = null,

    @SerializedName("speedConsumptionV2Private")
    val speedConsumptionPrivate: ArrayList<SpeedConsumption>? = null,
    var windScale: Int? = null,

    val rating: Rating? = null,

    val gear: List<String>? = null,

    val gearV2: SummaryGearGrabs? = null,

    val grabV2: SummaryGearGrabs? = null,

    val computedChannel: String? = null,

    val deadWeight: DeadWeight? = null,

    val locationOnMap: LocationOnMap? = null,

    val open: OpenPosition? = null,

    val changes: Changes? = null,

    val refNo: String? = null,

    val capacity: Double? = null,

    val dwt: Double? = null,

    val canFreightRequest: Boolean? = false,

    val canOfferHire: Boolean? = false,

    val confirmed: Boolean? = false,

    val geared: Boolean? = false,

    val grabbed: Boolean? = false,

    var inSelectedVessels: Boolean? = false,

    val disponentOwner: DisponentOwner? = null,

    val disponentOwnerAddedBy: DisponentOwnerAddedBy? = null,

    var additionalDescription: AdditionalDescription? = null,

    val userGroups: UserGroups? = null,

    val tcIndex: Long? = null,

    val tcIndexBlurred: Boolean? = false,

    val hireIdea: HireIdea? = null,

    val onRoute: OnRoute? = null,

    val exNames: List<ExName>? = null,

    val linerMeter: Double? = null,

    val status: VesselStatus? = null,

    val disponentOwnerEditable: Boolean? = false



) : Parcelable, Serializable {

    // Returns 0 because the written data holds no file descriptors, so no special content flag is
    // reported to the framework.
    override fun describeContents(): Int {
        return 0
    }

    // Writes each property in constructor order. Strings go through writeString, which stores null
    // itself. Nested objects, lists, numbers and booleans are first preceded by an int presence
    // marker: 0 for null and nothing else, or 1 followed by the value. createFromParcel mirrors
    // each marker with "if (parcel.readInt() == 0) null else …", so the two methods must change
    // together.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id is non-null, and the reader relies on that with readString()!!, so this first string
        // must never be written as null.
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(imoNumber)
        // Nested objects are written by calling their own writeToParcel directly rather than
        // parcel.writeParcelable, so no class name goes into the parcel. The reader calls the
        // matching type's CREATOR directly, and the concrete type must stay exactly Flag for the
        // bytes to line up.
        if (flag == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            flag.writeToParcel(parcel, flags)
        }
        parcel.writeString(typeGeneral)
        parcel.writeString(typeByConstruction)
        parcel.writeString(typeDetailed)

        // homePort uses the same marker pattern: null writes only 0, and a value writes 1 followed
        // by the HomePort body.
        if (homePort == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            homePort.writeToParcel(parcel, flags)
        }
        // Lists are written as marker, size, then each element body. For example, two images write
        // 1, 2, image one, image two. An empty list writes 1, 0 and is read back as an empty list
        // rather than null.
        if (images == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(images.size)
            for (image in images){
                image.writeToParcel(parcel,flags)
            }
        }

        // dimensions, areas, hatches and holds follow one after another, each with its own marker,
        // and the reader consumes them in exactly this sequence.
        if (dimensions == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            dimensions.writeToParcel(parcel, flags)
        }


        if (areas == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            areas.writeToParcel(parcel, flags)
        }


        if (hatches == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            hatches.writeToParcel(parcel, flags)
        }


        if (holds == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            holds.writeToParcel(parcel, flags)
        }


        // cells is declared as a List but is rebuilt as an ArrayList on read. Only the element
        // order and count survive the round trip.
        if (cells == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(cells.size)
            for (cell in cells){
                cell.writeToParcel(parcel,flags)
            }
        }

        // rt and capacityV2 are separate nested objects, each guarded by its own 0/1 marker.
        if (rt == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            rt.writeToParcel(parcel, flags)
        }

        if (capacityV2 == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            capacityV2.writeToParcel(parcel, flags)
        }

        // These three strings carry null through writeString itself, so they need no marker.
        parcel.writeString(cargoExclusions)
        parcel.writeString(description)
        parcel.writeString(engineLocation)

        // owner and manager are both CompanyResponse. Only their position tells them apart, so
        // swapping these two blocks would silently swap the companies after reading.
        if (owner == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            owner.writeToParcel(parcel, flags)
        }
        if (manager == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            manager.writeToParcel(parcel, flags)
        }

        // A nullable Int cannot be stored by writeInt alone, so the marker carries the null case.
        // For example, 1998 writes 1, 1998, while null writes just 0, and the reader maps those
        // back to 1998 and null.
        if (yearOfBuild == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(yearOfBuild)
        }
        if (attachments == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(attachments.size)
            for (attachment in attachments){
                attachment.writeToParcel(parcel,flags)
            }
        }

        // stackWeight and strength are nested objects written through their own writeToParcel
        // after the usual marker.
        if (stackWeight == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            stackWeight.writeToParcel(parcel, flags)
        }

        if (strength == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            strength.writeToParcel(parcel, flags)
        }

        // bunkers, speedConsumption and speedConsumptionPrivate are all marker-size-elements
        // lists. The last two share the SpeedConsumption type, so their order is the only thing
        // that keeps the public and private tables apart.
        if (bunkers == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(bunkers.size)
            for (bunker in bunkers){
                bunker.writeToParcel(parcel, flags)
            }
        }

        if (speedConsumption == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(speedConsumption.size)
            for (consumption in speedConsumption){
                consumption.writeToParcel(parcel,flags)
            }
        }

        if (speedConsumptionPrivate == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(speedConsumptionPrivate.size)
            for (consumption in speedConsumptionPrivate){
                consumption.writeToParcel(parcel,flags)
            }
        }

        // windScale is a mutable property, so Kotlin cannot smart-cast it after the null check and
        // needs !! here. Another thread changing it between the check and the write would throw.
        if (windScale == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(windScale!!)
        }

        if (rating == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            rating.writeToParcel(parcel, flags)
        }
        // writeStringList records a null list by itself, and createStringArrayList returns null
        // for that case, so gear needs no extra marker.
        parcel.writeStringList(gear)

        // gearV2 and grabV2 share the SummaryGearGrabs type and are distinguished only by this
        // write order.
        if (gearV2 == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            gearV2.writeToParcel(parcel, flags)
        }

        if (grabV2 == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            grabV2.writeToParcel(parcel, flags)
        }

        // computedChannel is a plain string and sits between the gear/grab summaries and
        // deadWeight in the layout.
        parcel.writeString(computedChannel)

        // deadWeight, locationOnMap, open and changes are each written as a marker followed by the
        // object's body.
        if (deadWeight == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            deadWeight.writeToParcel(parcel, flags)
        }
        if (locationOnMap == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            locationOnMap.writeToParcel(parcel, flags)
        }
        if (open == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            open.writeToParcel(parcel, flags)
        }
        if (changes == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            changes.writeToParcel(parcel, flags)
        }

        // refNo is a nullable string stored directly.
        parcel.writeString(refNo)

        // capacity and dwt are nullable Doubles written as marker then double. For example, 5000.0
        // writes 1, 5000.0.
        if (capacity == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(capacity)
        }

        if (dwt == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(dwt)
        }

        // Nullable Booleans take two ints: true writes 1, 1; false writes 1, 0; null writes 0. The
        // reader turns the second int back into a Boolean with "!= 0".
        if (canFreightRequest == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (canFreightRequest!!) 1 else 0)
        }

        if (canOfferHire == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (canOfferHire!!) 1 else 0)
        }

        if (confirmed == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (confirmed!!) 1 else 0)
        }

        if (geared == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (geared!!) 1 else 0)
        }

        if (grabbed == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (grabbed!!) 1 else 0)
        }

        // inSelectedVessels is a var and may have been changed by the app before writing. That
        // current value is what goes into the parcel.
        if (inSelectedVessels == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (inSelectedVessels!!) 1 else 0)
        }

        // disponentOwner and disponentOwnerAddedBy are separate nested types, each guarded by its
        // own marker.
        if (disponentOwner == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            disponentOwner.writeToParcel(parcel, flags)
        }

        if (disponentOwnerAddedBy == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            disponentOwnerAddedBy.writeToParcel(parcel, flags)
        }

        // additionalDescription is a var, so the null check does not smart-cast it and !! is used
        // on the write.
        if (additionalDescription == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            additionalDescription!!.writeToParcel(parcel, flags)
        }

        // userGroups follows the same marker-then-body pattern.
        if (userGroups == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            userGroups.writeToParcel(parcel, flags)
        }

        // tcIndex is a nullable Long written as marker then writeLong. The reader must use
        // readLong at this position, because reading an int here would shift every later field.
        if (tcIndex == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(tcIndex)
        }

        // tcIndexBlurred is a val, so the smart cast after the null check allows the plain "if
        // (tcIndexBlurred)". The encoding is the same two-int form as the other booleans.
        if (tcIndexBlurred == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (tcIndexBlurred) 1 else 0)
        }

        // hireIdea and onRoute are nested objects, each written after its own marker.
        if (hireIdea == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            hireIdea.writeToParcel(parcel, flags)
        }

        if (onRoute == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            onRoute.writeToParcel(parcel, flags)
        }
        // exNames is a marker-size-elements list, rebuilt as an ArrayList of ExName on read.
        if (exNames == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(exNames.size)
            for (exName in exNames){
                exName.writeToParcel(parcel,flags)
            }
        }

        // linerMeter is a nullable Double stored as marker then double.
        if (linerMeter == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(linerMeter)
        }
        // status is a nested VesselStatus guarded by a marker.
        if (status == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            status.writeToParcel(parcel, flags)
        }
        // disponentOwnerEditable is the last value written and matches the reader's final
        // constructor argument. Anything added after it must be appended in both places.
        if (disponentOwnerEditable == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (disponentOwnerEditable!!) 1 else 0)
        }
    }



    // The Android framework finds the static CREATOR field by name when unparcelling. @JvmField
    // exposes it as a real static field instead of an accessor on the companion.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VesselDetails> = object : Parcelable.Creator<VesselDetails> {
            // Kotlin evaluates constructor arguments left to right, so each readInt() here
            // consumes a presence marker before its value is read. The argument list must match
            // both the constructor order and the write order exactly. For example, a yearOfBuild
            // written as 1, 1998 is consumed by "readInt() == 0" and then by readInt(), giving
            // 1998.
            override fun createFromParcel(parcel: Parcel): VesselDetails {
                return VesselDetails(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Flag.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else HomePort.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else {
                        // The size is read only after a marker of 1, matching the writer, which
                        // emits the size only for a non-null list. It also presizes the ArrayList.
                        val size = parcel.readInt()
                        val images = ArrayList<RemoteFile>(size)
                        for (i in 0 until size) {
                            images.add(RemoteFile.CREATOR.createFromParcel(parcel))
                        }
                        // The block's last expression becomes the constructor argument for images.
                        images
                    },
                    if (parcel.readInt() == 0) null else Dimensions.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Areas.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Hatches.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Holds.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else {
                        // The cells elements are read one by one through Cell.CREATOR, each
                        // consuming exactly the bytes its writeToParcel produced.
                        val size = parcel.readInt()
                        val cells = ArrayList<Cell>(size)
                        for (i in 0 until size) {
                            cells.add(Cell.CREATOR.createFromParcel(parcel))
                        }
                        cells
                    },
                    if (parcel.readInt() == 0) null else Rt.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Capacity.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else {
                        // attachments uses the same RemoteFile reader as images and is separated
                        // from it only by position.
                        val size = parcel.readInt()
                        val attachments = ArrayList<RemoteFile>(size)
                        for (i in 0 until size) {
                            attachments.add(RemoteFile.CREATOR.createFromParcel(parcel))
                        }
                        attachments
                    },
                    if (parcel.readInt() == 0) null else StackWeight.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Strength.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else {
                        // bunkers rebuilds ConsumptionModel elements in written order.
                        val size = parcel.readInt()
                        val bunkers = ArrayList<ConsumptionModel>(size)
                        for (i in 0 until size) {
                            bunkers.add(ConsumptionModel.CREATOR.createFromParcel(parcel))
                        }
                        bunkers
                    },
                    if (parcel.readInt() == 0) null else {
                        // This first SpeedConsumption list is the public speedConsumption. The
                        // next block reads the private list.
                        val size = parcel.readInt()
                        val speedConsumption = ArrayList<SpeedConsumption>(size)
                        for (i in 0 until size) {
                            speedConsumption.add(SpeedConsumption.CREATOR.createFromParcel(parcel))
                        }
                        speedConsumption
                    },
                    if (parcel.readInt() == 0) null else {
                        // speedConsumptionPrivate is read second, matching its write after
                        // speedConsumption.
                        val size = parcel.readInt()
                        val speedConsumptionPrivate = ArrayList<SpeedConsumption>(size)
                        for (i in 0 until size) {
                            speedConsumptionPrivate.add(SpeedConsumption.CREATOR.createFromParcel(parcel))
                        }
                        speedConsumptionPrivate
                    },
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else Rating.CREATOR.createFromParcel(parcel),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() == 0) null else SummaryGearGrabs.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else SummaryGearGrabs.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else DeadWeight.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else LocationOnMap.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else OpenPosition.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Changes.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else DisponentOwner.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else DisponentOwnerAddedBy.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else AdditionalDescription.CREATOR.createFromParcel(
                        parcel
                    ),
                    if (parcel.readInt() == 0) null else UserGroups.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else HireIdea.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else OnRoute.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else {
                        // exNames is rebuilt in written order. A marker of 1 followed by size 0
                        // gives an empty list.
                        val size = parcel.readInt()
                        val exNames = ArrayList<ExName>(size)
                        for (i in 0 until size) {
                            exNames.add(ExName.CREATOR.createFromParcel(parcel))
                        }
                        exNames
                    },
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else VesselStatus.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            // Returns an array of the requested length filled with nulls, which the framework then
            // populates.
            override fun newArray(size: Int): Array<VesselDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
