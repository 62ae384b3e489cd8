package features.authentication.reset_password;

import androidx.lifecycle.s0;

public final class DetailsViewModelFactoryInjector {
    /**
     * Replaces any factory the reset password fragment already holds with this one.
     */
    public static void injectViewModelFactory(ResetPasswordFragment resetPasswordFragment, s0.b_2 viewModelFactory) {
        resetPasswordFragment.viewModelFactory = viewModelFactory;
    }
}
