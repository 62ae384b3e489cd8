/*
 * Static setters that write company email and phone adapters, a user phones adapter and a view
 * model factory into SignUpFragment fields. Each method assigns exactly one field, keeps no state
 * and passes null through unchanged.
 */
package app.features.authentication.signup;

import androidx.lifecycle.ViewModelProvider;

import app.ui.contacts.EmailListAdapter;
import app.ui.contacts.PhoneListAdapter;

public final class FooterFieldInjector {
    /**
     * This is the only email setter. EmailListAdapter differs from PhoneListAdapter, so the
     * compiler keeps it off the phone fields.
     */
    public static void injectCompanyEmailsAdapter(SignUpFragment signUpFragment, EmailListAdapter emailListAdapter) {
        signUpFragment.companyEmailsAdapter = emailListAdapter;
    }

    public static void injectCompanyPhonesAdapter(SignUpFragment signUpFragment, PhoneListAdapter phoneListAdapter) {
        signUpFragment.companyPhonesAdapter = phoneListAdapter;
    }

    /**
     * Both phone setters take a PhoneListAdapter. This one fills userPhonesAdapter and
     * injectCompanyPhonesAdapter fills companyPhonesAdapter, and swapping them still compiles.
     */
    public static void injectUserPhonesAdapter(SignUpFragment signUpFragment, PhoneListAdapter phoneListAdapter) {
        signUpFragment.userPhonesAdapter = phoneListAdapter;
    }

    public static void injectViewModelFactory(SignUpFragment signUpFragment, ViewModelProvider.Factory viewModelFactory) {
        signUpFragment.viewModelFactory = viewModelFactory;
    }
}
