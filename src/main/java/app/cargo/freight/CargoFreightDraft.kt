/*
 * Holds a draft of a cargo freight request as two CargoRequest2 copies, origin and changed, with
 * the cargo's total values and items, so it can be passed between Android components. Three
 * secondary constructors fill it from monitor vessel data, from a vessel's own freight request, or
 * from a bid. The first two set newFlag and give changed an empty freight, while the bid
 * constructor takes both copies from the trading data. writeToParcel and FreightParcelCreator must
 * write and read the fields in exactly the same order.
 */
package app.cargo.freight

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.common.Session
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.CargoItem
import com.bribevan.data.network.models.cargo_request.cargo_details.FreightResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.data.network.models.responses.bids.BidsResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse

/**
 * The ids link the draft to a cargo and vessel request, or else to a bid; vesselId and vesselName
 * are var, so they can be set after construction.
 */
class CargoFreightDraft(
    val cargoId: String? = null,
    val vesselRequestId: String? = null,
    var vesselId: String? = null,
    var vesselName: String? = null,
    val bidId: String? = null,

    val origin: CargoRequest2,
    val changed: CargoRequest2,
    val newFlag: Boolean,

    val totalValues: TotalValuesResponse,
    val cargoItems: ArrayList<CargoItem>
) : Parcelable {

    companion object {
        /**
         * Android looks up a static CREATOR field to rebuild a Parcelable, and JvmField exposes
         * this one as a plain Java static field.
         */
        @JvmField val CREATOR: Parcelable.Creator<CargoFreightDraft> = FreightParcelCreator()
    }

    constructor(context: Context, session: Session,
                matchingVessel: VesselResponse?,
                cargoResponse: CargoResponse, detailsResponse: MonitorCargoDetailsResponse
    ) : this(
        cargoId = cargoResponse.id,
        vesselRequestId = matchingVessel?.vesselRequestId,
        vesselId = matchingVessel?.vesselId,
        vesselName = matchingVessel?.name,
        bidId = null,
        origin = CargoRequest2(context, session, matchingVessel, detailsResponse),
        changed = CargoRequest2(context, session, matchingVessel, detailsResponse).apply { freight = FreightResponse() },
        newFlag = true,
        totalValues = detailsResponse.totalValues,
        cargoItems = detailsResponse.cargo
    )

    constructor(context: Context, myVesselFreightRequest: MyVesselFreightRequest,
                detailsResponse: MonitorCargoDetailsResponse, owner: SimpleReference
    ) : this(
        cargoId = myVesselFreightRequest.cargoRequest._id,
        vesselRequestId = myVesselFreightRequest._id,
        vesselId = myVesselFreightRequest.vessel,
        vesselName = myVesselFreightRequest.name,
        bidId = null,
        origin = CargoRequest2(context, detailsResponse, owner),
        changed = CargoRequest2(context, detailsResponse, owner).apply { freight = FreightResponse() },
        newFlag = true,
        totalValues = detailsResponse.totalValues,
        cargoItems = detailsResponse.cargo
    )

    /**
     * A bid draft carries only bidId; the other four ids stay null and newFlag is false.
     */
    constructor(bidsResponse: BidsResponse
    ) : this(
        cargoId = null,
        vesselRequestId = null,
        vesselId = null,
        vesselName = null,
        bidId = bidsResponse.id,
        origin = CargoRequest2(bidsResponse.trading.originalRequest),
        changed = CargoRequest2(bidsResponse.trading.changedRequest),
        newFlag = false,
        totalValues = bidsResponse.cargoRequest.totalValues,
        cargoItems = bidsResponse.cargoRequest.cargo
    ) {
        // fill values missing in the original request from the changed request
        if (origin.freight.isEmpty())
            // Only an empty original freight is replaced; a non-empty one is kept, and demurrage
            // and detention are filled only when null.
            origin.freight = changed.freight.clone()
        if (origin.demurrage == null)
            origin.demurrage = changed.demurrage
        if (origin.detention == null)
            origin.detention = changed.detention
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is five strings, origin, changed, the flag, the totals, an item count and then
     * the items.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cargoId)
        out.writeString(vesselRequestId)
        out.writeString(vesselId)
        out.writeString(vesselName)
        out.writeString(bidId)
        origin.writeToParcel(out, flags)
        changed.writeToParcel(out, flags)
        // Parcel has no boolean write here, so true goes out as 1 and is read back with != 0.
        out.writeInt(if (newFlag) 1 else 0)
        totalValues.writeToParcel(out, flags)
        // The reader needs the count to know how many items follow; for example, three items write
        // 3 and then three parcelables.
        out.writeInt(cargoItems.size)
        cargoItems.forEach { out.writeParcelable(it, flags) }
    }

    private class FreightParcelCreator: Parcelable.Creator<CargoFreightDraft> {
        override fun createFromParcel(parcel: Parcel): CargoFreightDraft {
            return CargoFreightDraft(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                CargoRequest2.CREATOR.createFromParcel(parcel),
                CargoRequest2.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                TotalValuesResponse.CREATOR.createFromParcel(parcel),
                ArrayList<CargoItem>().also {
                    loads->
                    val size = parcel.readInt()
                    for (i in 0 until size)
                        // readParcelable is given this class's class loader to resolve the
                        // CargoItem type while reading.
                        loads.add(parcel.readParcelable(
                            CargoFreightDraft::class.java.classLoader
                        ))
                }
            )
        }

        /**
         * Returns an array of the requested size with every entry null.
         */
        override fun newArray(size: Int) = arrayOfNulls<CargoFreightDraft?>(size)
    }
}
