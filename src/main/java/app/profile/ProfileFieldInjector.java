/*
 * Static setters that fill ProfileFragment fields: company email and phone adapters, a user phones
 * adapter, a ProfileResponse, a Session and a view model factory. Each method assigns one field
 * and keeps no state, so the order of calls does not matter, and a null argument is simply stored.
 */
package app.profile;

import androidx.lifecycle.ViewModelProvider;

import com.bribevan.data.network.models.responses.authorization.ProfileResponse;

import app.common.Session;

import app.ui.contacts.EmailListAdapter;
import app.ui.contacts.PhoneListAdapter;

public final class ProfileFieldInjector {
    public static void injectCompanyEmailsAdapter(ProfileFragment profileFragment, EmailListAdapter emailListAdapter) {
        profileFragment.companyEmailsAdapter = emailListAdapter;
    }

    /**
     * Sets companyPhonesAdapter, not the user phones field; injectUserPhonesAdapter fills that one with
     * the same adapter type.
     */
    public static void injectCompanyPhonesAdapter(ProfileFragment profileFragment, PhoneListAdapter phoneListAdapter) {
        profileFragment.companyPhonesAdapter = phoneListAdapter;
    }

    /**
     * Named injectProfile but writes profileResponse. The object is stored as given and nothing
     * here reads it.
     */
    public static void injectProfile(ProfileFragment profileFragment, ProfileResponse profileResponse) {
        profileFragment.profileResponse = profileResponse;
    }

    public static void injectSession(ProfileFragment profileFragment, Session session) {
        profileFragment.session = session;
    }

    public static void injectUserPhonesAdapter(ProfileFragment profileFragment, PhoneListAdapter phoneListAdapter) {
        profileFragment.userPhonesAdapter = phoneListAdapter;
    }

    /**
     * Sets the plain viewModelFactory field despite the longer method name.
     */
    public static void injectProfileViewModelFactory(ProfileFragment profileFragment, ViewModelProvider.Factory viewModelFactory) {
        profileFragment.viewModelFactory = viewModelFactory;
    }
}
