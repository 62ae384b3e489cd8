/*
 * Declares a dagger.android injector for MyVesselsFragment and its nested Factory type.
 */
package app.di;

import app.fleet.MyVesselsFragment;

import dagger.android.AndroidInjector;

public interface MyVesselsFragmentInjector extends AndroidInjector<MyVesselsFragment> {
    interface Factory extends AndroidInjector.Factory<MyVesselsFragment> {
    }
}
