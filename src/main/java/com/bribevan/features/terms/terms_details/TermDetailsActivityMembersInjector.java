/*
 * Static setters that give an existing TermDetailsActivity its terms link string and its
 * ViewModelProvider.Factory. Each is a single assignment with no check, so any string, empty or
 * null, is kept as given.
 */
package com.bribevan.features.terms.terms_details;

import androidx.lifecycle.ViewModelProvider;

public final class TermDetailsActivityMembersInjector {
    /**
     * Sets the field termsLink.
     */
    public static void injectTermsLink(TermDetailsActivity instance, String termsLink) {
        instance.termsLink = termsLink;
    }

    public static void injectViewModelFactory(TermDetailsActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
