/*
 * Declares a Dagger AndroidInjector for FreightRequestFragment, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragment;

import dagger.android.AndroidInjector;

public interface FreightRequestFragmentSubcomponent extends AndroidInjector<FreightRequestFragment> {

    interface Builder2 extends AndroidInjector.Factory<FreightRequestFragment> { }

}
