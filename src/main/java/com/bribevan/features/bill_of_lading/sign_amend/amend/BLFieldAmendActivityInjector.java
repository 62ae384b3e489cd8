/*
 * Writes four dependencies into fields of the field-amend activity: the mutable field under edit,
 * its key string (kept in fieldType), the dispatching injector kept in fragmentInjector, and the
 * amend view-model factory. Each setter touches one field, so call order does not matter.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend;

import com.bribevan.data.network.models.bill_of_lading.MutableField;

import dagger.android.DispatchingAndroidInjector;

public final class BLFieldAmendActivityInjector {
    public static void setField(BLFieldAmendActivity activity, MutableField<?, ?> field) {
        activity.mutableField = field;
    }

    public static void setFieldKey(BLFieldAmendActivity activity, String fieldKey) {
        activity.fieldType=fieldKey;
    }

    public static void setAndroidInjector(BLFieldAmendActivity activity, DispatchingAndroidInjector<Object> injector) {
        activity.fragmentInjector=injector;
    }

    public static void setViewModelFactory(BLFieldAmendActivity activity, BLFieldAmendViewModel.AmendViewModelFactory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}
