/*
 * Takes the MyVesselFreightRequest for a FreightOfferViewerActivity from FreightOfferIntentReader,
 * then checks it for null before returning it.
 */
package app.args.vesselfreight;

import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest;
import com.bribevan.features.my_ships.offer_viewer.FreightOfferViewerActivity;

import dagger.internal.Preconditions;

public final class MyVesselFreightRequestFactory {
  /**
   * On a null request, checkNotNull throws NullPointerException with the message text, so nothing
   * null reaches the caller.
   */
  public static MyVesselFreightRequest readVesselFreightRequest(FreightOfferIntentReader freightOfferIntentReader, FreightOfferViewerActivity activity) {
    return Preconditions.checkNotNull(freightOfferIntentReader.readVesselFreightRequest(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
