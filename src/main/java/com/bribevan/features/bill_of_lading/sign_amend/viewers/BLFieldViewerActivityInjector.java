/*
 * Fills five fields of the field viewer activity: the field type key, a dispatching injector kept
 * in fragmentInjector, the viewer's nested view-model factory, the session, and a ready
 * ShareDetailsViewModel. Each setter writes one field with no checks, so any of them may run
 * first, and a null argument is stored as is.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;

import app.common.Session;

import dagger.android.DispatchingAndroidInjector;

public final class BLFieldViewerActivityInjector {
    /**
     * The string is stored in the activity's fieldType field.
     */
    public static void setFieldType(BLFieldViewerActivity activity, String key) {
        activity.fieldType=key;
    }

    public static void setAndroidInjector(BLFieldViewerActivity activity, DispatchingAndroidInjector<Object> injector) {
        activity.fragmentInjector=injector;
    }

    public static void setViewModelFactory(BLFieldViewerActivity activity, BLFieldViewerViewModel.BLFieldViewerViewModelFactory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }

    public static void setSession(BLFieldViewerActivity activity, Session sessionHelper) {
        activity.session=sessionHelper;
    }

    public static void setShareDetailsViewModel(BLFieldViewerActivity activity, ShareDetailsViewModel shareDetails) {
        activity.shareDetailsViewModel = shareDetails;
    }
}
