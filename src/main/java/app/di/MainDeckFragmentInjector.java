/*
 * Declares a dagger.android injector for MainDeckFragment, with a nested Factory that creates it.
 */
package app.di;

import com.bribevan.features.main_deck.MainDeckFragment;

import dagger.android.AndroidInjector;

public interface MainDeckFragmentInjector extends AndroidInjector<MainDeckFragment> {
    interface Factory extends AndroidInjector.Factory<MainDeckFragment> {
    }
}
