package app.fleet;

import androidx.lifecycle.ViewModelProvider;

import app.util.AttachmentManager;

import app.common.Session;

public final class SummaryFieldInjector {
    /**
     * The AttachmentManager goes into the field named preferences; no preferences type is
     * involved.
     */
    public static void injectSummaryDelegate(MyVesselsFragment myVesselsFragment, AttachmentManager attachmentManager) {
        myVesselsFragment.preferences = attachmentManager;
    }

    public static void injectSummaryPresenter(MyVesselsFragment myVesselsFragment, VesselListAdapter vesselsAdapter) {
        myVesselsFragment.myVesselsAdapter = vesselsAdapter;
    }

    /**
     * Sets the session field, despite the repository wording in the method name.
     */
    public static void injectSummaryRepository(MyVesselsFragment myVesselsFragment, Session session) {
        myVesselsFragment.session = session;
    }

    public static void injectSummaryViewModelFactory(MyVesselsFragment myVesselsFragment, ViewModelProvider.Factory viewModelFactory) {
        myVesselsFragment.viewModelFactory = viewModelFactory;
    }
}
