/*
 * Stores the given ViewModelProvider.Factory in SignInFragment's viewModelFactory field, null
 * included, with no other effect.
 */
package app.features.authentication.signin;

import androidx.lifecycle.ViewModelProvider;

public final class ListViewModelFactoryInjector {
    public static void injectViewModelFactory(SignInFragment signInFragment, ViewModelProvider.Factory viewModelFactory) {
        signInFragment.viewModelFactory = viewModelFactory;
    }
}
