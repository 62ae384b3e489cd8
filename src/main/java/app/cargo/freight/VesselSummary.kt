/*
 * Condenses vessel data from different sources into one parcelable summary. It has a required
 * vessel id; optional name, IMO number, type and open position; and, for vessels tied to a
 * request, the request id, reference number and the user who added it. The VesselDetails
 * constructor fills only the first five fields, while the private VesselResponse constructor fills
 * all of them and is reached through fromResponses. writeToParcel and CREATOR share one field
 * order, with the open position guarded by a 0/1 presence marker, so any new field must go in the
 * same place in both.
 */
package app.cargo.freight

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.vessel.VesselDetails

class VesselSummary : Parcelable {
    private val vesselId: String

    private val vesselName: String?
    private val imoNumber: String?
    private val vesselType: String?
    private val openPosition: OpenPosition?
    private val addedByUserId: String?

    private val requestId: String?

    private val refNo: String?

    constructor(
        id: String,
        name: String?,
        imoNumber: String?,
        vesselType: String?,
        openPosition: OpenPosition?,
        requestId: String? = null,
        refNo: String? = null,
        addedByUserId: String? = null
    ) {
        vesselId = id
        vesselName = name
        this.imoNumber = imoNumber
        this.vesselType = vesselType
        this.openPosition = openPosition
        this.requestId = requestId
        this.refNo = refNo
        this.addedByUserId = addedByUserId
    }

    /**
     * Uses the general vessel type and leaves the request id, reference number and adding user as
     * null.
     */
    constructor(vesselDetails: VesselDetails, openPosition: OpenPosition?) : this(
        vesselDetails.id,
        vesselDetails.name,
        vesselDetails.imoNumber,
        vesselDetails.typeGeneral,
        openPosition
    )

    /**
     * Uses the response's vesselId as the vessel id and the response's own id as the request id.
     * The type comes from typeByPurpose rather than the general type. Throws NullPointerException
     * when vesselId is null.
     */
    private constructor(vesselResponse: VesselResponse) : this(
        vesselResponse.vesselId!!,
        vesselResponse.name,
        vesselResponse.imoNumber,
        vesselResponse.typeByPurpose,
        vesselResponse.open,
        vesselResponse.id,
        vesselResponse.refNo,
        vesselResponse.addedByUserId
    )

    fun getAddedByUserId(): String? {
        return addedByUserId
    }

    fun getImoNumber(): String? {
        return imoNumber
    }

    fun getOpenPosition(): OpenPosition? {
        return openPosition
    }

    fun getRefNo(): String? {
        return refNo
    }

    fun getRequestId(): String? {
        return requestId
    }

    fun getVesselType(): String? {
        return vesselType
    }

    fun getId(): String {
        return vesselId
    }

    fun getName(): String? {
        return vesselName
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(vesselId)
        dest.writeString(vesselName)
        dest.writeString(imoNumber)
        dest.writeString(vesselType)
        // openPosition is a val, so the compiler can smart-cast it and the call needs no local
        // copy.
        if (openPosition == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            openPosition.writeToParcel(dest, flags)
        }
        dest.writeString(requestId)
        dest.writeString(refNo)
        dest.writeString(addedByUserId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VesselSummary?> = object : Parcelable.Creator<VesselSummary?> {
            // Reads values in exactly the order writeToParcel wrote them; the open position is
            // built only when the marker int is non-zero.
            override fun createFromParcel(`in`: Parcel): VesselSummary {
                return VesselSummary(
                    `in`.readString()!!,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else OpenPosition.CREATOR.createFromParcel(`in`),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString()
                )
            }

            override fun newArray(size: Int): Array<VesselSummary?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Converts each response in order into a list presized to the input length; a single
         * response with a null vesselId aborts the whole conversion.
         */
        fun fromResponses(vesselForFreightList: ArrayList<VesselResponse>): ArrayList<VesselSummary> {
            val summaries = ArrayList<VesselSummary>(vesselForFreightList.size)
            for (vesselForFreight in vesselForFreightList) summaries.add(VesselSummary(vesselForFreight))
            return summaries
        }
    }
}
