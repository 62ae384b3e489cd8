/*
 * Puts a DispatchingAndroidInjector into ChangePlanActivity's fragmentInjector field; until this
 * static setter runs, that field holds null.
 */
package com.bribevan.features.subscribe.plane_cards;

import dagger.android.DispatchingAndroidInjector;

public final class ChangePlanActivityMembersInjector {
    public static void injectAndroidInjector(ChangePlanActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.fragmentInjector = androidInjector;
    }

}
