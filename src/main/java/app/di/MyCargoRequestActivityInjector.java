/*
 * Declares a dagger.android injector for MyCargoRequestActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity;

import dagger.android.AndroidInjector;

public interface MyCargoRequestActivityInjector extends AndroidInjector<MyCargoRequestActivity> {
	interface Factory extends AndroidInjector.Factory<MyCargoRequestActivity> {
	}
}
