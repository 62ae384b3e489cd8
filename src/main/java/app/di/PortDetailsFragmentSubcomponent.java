/*
 * Declares a Dagger AndroidInjector for PortDetailsFragment, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.ports.details.PortDetailsFragment;

import dagger.android.AndroidInjector;

public interface PortDetailsFragmentSubcomponent extends AndroidInjector<PortDetailsFragment> {

    interface Builder2 extends AndroidInjector.Factory<PortDetailsFragment> { }

}
