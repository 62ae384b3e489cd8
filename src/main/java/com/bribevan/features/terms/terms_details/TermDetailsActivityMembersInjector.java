package com.bribevan.features.terms.terms_details;

import androidx.lifecycle.ViewModelProvider;

public final class TermDetailsActivityMembersInjector {
    /**
     * Despite its name, this sets termsLink, not a field named termId.
     */
    public static void injectTermId(TermDetailsActivity instance, String termId) {
        instance.termsLink = termId;
    }

    public static void injectViewModelFactory(TermDetailsActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
