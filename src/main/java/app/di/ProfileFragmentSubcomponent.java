/*
 * Declares a Dagger AndroidInjector for ProfileFragment, with Builder2 as its factory.
 */
package app.di;

import app.profile.ProfileFragment;
import dagger.android.AndroidInjector;

public interface ProfileFragmentSubcomponent extends AndroidInjector<ProfileFragment> {

    interface Builder2 extends AndroidInjector.Factory<ProfileFragment> { }

}
