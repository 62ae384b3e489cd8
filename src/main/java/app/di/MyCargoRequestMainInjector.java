/*
 * Declares a dagger.android injector whose target is MyCargoDetailsFragment, plus a nested Factory
 * type that creates it.
 */
package app.di;

import com.bribevan.features.my_cargo_requests.details.main.MyCargoDetailsFragment;

import dagger.android.AndroidInjector;

public interface MyCargoRequestMainInjector extends AndroidInjector<MyCargoDetailsFragment> {
    interface Factory extends AndroidInjector.Factory<MyCargoDetailsFragment> {
    }
}
