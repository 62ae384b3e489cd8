package app.changepassword;

import androidx.lifecycle.s0;

public final class ViewModelFactoryInjector {
    /**
     * Overwrites any factory the fragment already holds, and the fragment keeps this exact
     * instance.
     */
    public static void injectViewModelFactory(ChangePasswordFragment changePasswordFragment, s0.b_2 viewModelFactory) {
        changePasswordFragment.viewModelFactory = viewModelFactory;
    }
}
