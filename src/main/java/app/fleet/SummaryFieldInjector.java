/*
 * Static setters that write an AttachmentManager, a VesselListAdapter, a Session and a view model
 * factory into MyVesselsFragment fields. Each assigns one field and nothing else, so their call
 * order does not change the result.
 */
package app.fleet;

import androidx.lifecycle.ViewModelProvider;

import app.util.AttachmentManager;

import app.common.Session;

public final class SummaryFieldInjector {
    public static void injectAttachmentManager(MyVesselsFragment myVesselsFragment, AttachmentManager attachmentManager) {
        myVesselsFragment.attachmentManager = attachmentManager;
    }

    public static void injectMyVesselsAdapter(MyVesselsFragment myVesselsFragment, VesselListAdapter vesselsAdapter) {
        myVesselsFragment.myVesselsAdapter = vesselsAdapter;
    }

    public static void injectSession(MyVesselsFragment myVesselsFragment, Session session) {
        myVesselsFragment.session = session;
    }

    /**
     * Although it is named injectSummaryViewModelFactory, it fills the plain viewModelFactory
     * field.
     */
    public static void injectSummaryViewModelFactory(MyVesselsFragment myVesselsFragment, ViewModelProvider.Factory viewModelFactory) {
        myVesselsFragment.viewModelFactory = viewModelFactory;
    }
}
