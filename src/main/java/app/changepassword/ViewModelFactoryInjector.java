/*
 * Assigns a ViewModelProvider.Factory to ChangePasswordFragment's viewModelFactory field, storing
 * null as given, with no other effect.
 */
package app.changepassword;

import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactoryInjector {
    public static void injectViewModelFactory(ChangePasswordFragment changePasswordFragment, ViewModelProvider.Factory viewModelFactory) {
        changePasswordFragment.viewModelFactory = viewModelFactory;
    }
}
