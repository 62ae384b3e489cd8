/*
 * Declares a Dagger AndroidInjector for SignUpFragment, with Builder2 as its factory type.
 */
package app.di;

import app.features.authentication.signup.SignUpFragment;
import dagger.android.AndroidInjector;

public interface SignUpFragmentSubcomponent extends AndroidInjector<SignUpFragment> {

    interface Builder2 extends AndroidInjector.Factory<SignUpFragment> { }

}
