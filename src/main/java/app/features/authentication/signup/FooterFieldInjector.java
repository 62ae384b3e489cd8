package app.features.authentication.signup;

import androidx.lifecycle.ViewModelProvider;

import app.ui.contacts.EmailListAdapter;
import app.ui.contacts.PhoneListAdapter;

public final class FooterFieldInjector {
    public static void injectFooterDelegate(SignUpFragment signUpFragment, EmailListAdapter emailListAdapter) {
        signUpFragment.companyEmailsAdapter = emailListAdapter;
    }

    public static void injectFooterPresenter(SignUpFragment signUpFragment, PhoneListAdapter phoneListAdapter) {
        signUpFragment.companyPhonesAdapter = phoneListAdapter;
    }

    /**
     * Both phone setters take a PhoneListAdapter. This one fills userPhonesAdapter and the
     * presenter one fills companyPhonesAdapter, and swapping them still compiles.
     */
    public static void injectFooterNavigator(SignUpFragment signUpFragment, PhoneListAdapter phoneListAdapter) {
        signUpFragment.userPhonesAdapter = phoneListAdapter;
    }

    public static void injectFooterViewModelFactory(SignUpFragment signUpFragment, ViewModelProvider.Factory viewModelFactory) {
        signUpFragment.viewModelFactory = viewModelFactory;
    }
}
