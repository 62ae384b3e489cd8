/*
 * Declares a Dagger AndroidInjector for VesselDetailsFragment2, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.vessel_details.details.VesselDetailsFragment2;

import dagger.android.AndroidInjector;

public interface VesselDetailsFragment2Subcomponent extends AndroidInjector<VesselDetailsFragment2> {

    interface Builder2 extends AndroidInjector.Factory<VesselDetailsFragment2> { }

}
