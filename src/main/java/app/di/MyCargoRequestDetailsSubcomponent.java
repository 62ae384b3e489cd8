/*
 * Declares a Dagger AndroidInjector for CargoCommentsFragment, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.my_cargo_requests.details.main.CargoCommentsFragment;

import dagger.android.AndroidInjector;

public interface MyCargoRequestDetailsSubcomponent extends AndroidInjector<CargoCommentsFragment> {

    interface Builder2 extends AndroidInjector.Factory<CargoCommentsFragment> { }

}
