/*
 * Declares a Dagger AndroidInjector for BlackListFragment, with Builder2 as its factory.
 */
package app.di;

import app.blacklist.settings.BlackListFragment;
import dagger.android.AndroidInjector;

public interface CalcDetailsSubcomponent extends AndroidInjector<BlackListFragment> {

    interface Builder2 extends AndroidInjector.Factory<BlackListFragment> { }

}
