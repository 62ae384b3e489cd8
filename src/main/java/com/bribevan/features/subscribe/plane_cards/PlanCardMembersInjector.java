/*
 * injectDependency assigns an AsyncLayoutInflater to a PlaneCardFragment's asyncLayoutInflater
 * field and does nothing else.
 */
package com.bribevan.features.subscribe.plane_cards;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public final class PlanCardMembersInjector {
    public static void injectDependency(PlaneCardFragment instance, AsyncLayoutInflater asyncLayoutInflater) {
        instance.asyncLayoutInflater = asyncLayoutInflater;
    }

}
