/*
 * Declares a Dagger AndroidInjector for VesselStatusFragment, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.vessel_details.details.VesselStatusFragment;

import dagger.android.AndroidInjector;

public interface VesselStatusFragmentSubcomponent extends AndroidInjector<VesselStatusFragment> {

    interface Builder2 extends AndroidInjector.Factory<VesselStatusFragment> { }

}
