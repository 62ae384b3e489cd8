/*
 * Declares a Dagger AndroidInjector for VesselDetailsFragment, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.vessel_details.details.VesselDetailsFragment;

import dagger.android.AndroidInjector;

public interface VesselDetailsFragmentSubcomponent extends AndroidInjector<VesselDetailsFragment> {

    interface Builder2 extends AndroidInjector.Factory<VesselDetailsFragment> { }

}
