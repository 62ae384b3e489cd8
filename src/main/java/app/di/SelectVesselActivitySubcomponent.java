/*
 * Declares a Dagger AndroidInjector for SelectVesselActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.select_screens.custom.select_vessel.SelectVesselActivity;

import dagger.android.AndroidInjector;

public interface SelectVesselActivitySubcomponent extends AndroidInjector<SelectVesselActivity> {

    interface Builder2 extends AndroidInjector.Factory<SelectVesselActivity> { }

}
