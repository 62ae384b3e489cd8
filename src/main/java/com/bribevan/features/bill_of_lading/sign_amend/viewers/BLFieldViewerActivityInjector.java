package com.bribevan.features.bill_of_lading.sign_amend.viewers;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;

import app.common.Session;

import dagger.android.DispatchingAndroidInjector;

public final class BLFieldViewerActivityInjector {
    /**
     * The string is stored as the activity's fieldValue, whatever the parameter name says.
     */
    public static void setFieldValue(BLFieldViewerActivity activity, String key) {
        activity.fieldType=key;
    }

    public static void setAndroidInjector(BLFieldViewerActivity activity, DispatchingAndroidInjector<Object> injector) {
        activity.fragmentInjector=injector;
    }

    public static void setViewerHelper(BLFieldViewerActivity activity, BLFieldViewerViewModel.BLFieldViewerViewModelFactory viewModel) {
        activity.viewModelFactory = viewModel;
    }

    /**
     * Sets the activity's session field.
     */
    public static void setFieldHelper(BLFieldViewerActivity activity, Session sessionHelper) {
        activity.session=sessionHelper;
    }

    /**
     * Hands over a ShareDetailsViewModel instance directly rather than a factory.
     */
    public static void setShareDetailsViewModel(BLFieldViewerActivity activity, ShareDetailsViewModel shareDetails) {
        activity.shareDetailsViewModel = shareDetails;
    }
}
