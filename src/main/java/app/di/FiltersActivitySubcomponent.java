/*
 * Declares a Dagger AndroidInjector for FiltersActivity, with Builder2 as its factory type.
 */
package app.di;

import com.bribevan.features.filters.FiltersActivity;

import dagger.android.AndroidInjector;

public interface FiltersActivitySubcomponent extends AndroidInjector<FiltersActivity> {

    interface Builder2 extends AndroidInjector.Factory<FiltersActivity> { }

}
