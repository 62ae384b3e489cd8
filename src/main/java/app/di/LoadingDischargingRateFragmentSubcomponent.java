/*
 * Declares a Dagger AndroidInjector for LoadingDischargingRateFragment, with nested Builder2 as
 * its AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.add_cargo_request.list.LoadingDischargingRateFragment;

import dagger.android.AndroidInjector;

public interface LoadingDischargingRateFragmentSubcomponent extends AndroidInjector<LoadingDischargingRateFragment> {

    interface Builder2 extends AndroidInjector.Factory<LoadingDischargingRateFragment> { }

}
