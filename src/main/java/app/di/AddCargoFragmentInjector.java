/*
 * Declares a dagger.android injector for AddCargoFragment, plus a nested Factory type that creates
 * such injectors.
 */
package app.di;

import com.bribevan.features.add_cargo_request.adapter.AddCargoFragment;

import dagger.android.AndroidInjector;

public interface AddCargoFragmentInjector extends AndroidInjector<AddCargoFragment> {
    interface Factory extends AndroidInjector.Factory<AddCargoFragment> {
    }
}
