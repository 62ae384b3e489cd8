/*
 * Declares a Dagger AndroidInjector for VesselDetailsActivity, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.vessel_details.details.VesselDetailsActivity;

import dagger.android.AndroidInjector;

public interface VesselDetailsActivitySubcomponent extends AndroidInjector<VesselDetailsActivity> {

    interface Builder2 extends AndroidInjector.Factory<VesselDetailsActivity> { }

}
