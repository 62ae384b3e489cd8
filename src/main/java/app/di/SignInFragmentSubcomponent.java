/*
 * Declares a Dagger AndroidInjector for SignInFragment, with Builder2 as its factory type.
 */
package app.di;

import app.features.authentication.signin.SignInFragment;
import dagger.android.AndroidInjector;

public interface SignInFragmentSubcomponent extends AndroidInjector<SignInFragment> {

    interface Builder2 extends AndroidInjector.Factory<SignInFragment> { }

}
