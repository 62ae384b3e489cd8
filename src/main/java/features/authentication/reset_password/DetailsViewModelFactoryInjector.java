/*
 * Writes the given ViewModelProvider.Factory into ResetPasswordFragment's viewModelFactory field,
 * storing null as given, with no other effect.
 */
package features.authentication.reset_password;

import androidx.lifecycle.ViewModelProvider;

public final class DetailsViewModelFactoryInjector {
    public static void injectViewModelFactory(ResetPasswordFragment resetPasswordFragment, ViewModelProvider.Factory viewModelFactory) {
        resetPasswordFragment.viewModelFactory = viewModelFactory;
    }
}
