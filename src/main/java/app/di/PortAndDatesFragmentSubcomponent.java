/*
 * Declares a Dagger AndroidInjector for PortAndDatesFragment, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.add_cargo_request.ports.PortAndDatesFragment;

import dagger.android.AndroidInjector;

public interface PortAndDatesFragmentSubcomponent extends AndroidInjector<PortAndDatesFragment> {

    interface Builder2 extends AndroidInjector.Factory<PortAndDatesFragment> { }

}
