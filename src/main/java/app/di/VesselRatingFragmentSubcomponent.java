/*
 * Declares a Dagger AndroidInjector for VesselRatingFragment, with Builder2 as its factory type.
 */
package app.di;

import app.vessel.comments.VesselRatingFragment;
import dagger.android.AndroidInjector;

public interface VesselRatingFragmentSubcomponent extends AndroidInjector<VesselRatingFragment> {

    interface Builder2 extends AndroidInjector.Factory<VesselRatingFragment> { }

}
