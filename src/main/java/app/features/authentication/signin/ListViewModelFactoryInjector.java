package app.features.authentication.signin;

import androidx.lifecycle.s0;

public final class ListViewModelFactoryInjector {
    /**
     * Assigns the sign-in fragment's factory field, replacing any earlier value.
     */
    public static void injectViewModelFactory(SignInFragment signInFragment, s0.b_2 viewModelFactory) {
        signInFragment.viewModelFactory = viewModelFactory;
    }
}
