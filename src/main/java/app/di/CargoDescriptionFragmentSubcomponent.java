/*
 * Declares a Dagger AndroidInjector for CargoDescriptionFragment, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.add_cargo_request.description.CargoDescriptionFragment;

import dagger.android.AndroidInjector;

public interface CargoDescriptionFragmentSubcomponent extends AndroidInjector<CargoDescriptionFragment> {

    interface Builder2 extends AndroidInjector.Factory<CargoDescriptionFragment> { }

}
