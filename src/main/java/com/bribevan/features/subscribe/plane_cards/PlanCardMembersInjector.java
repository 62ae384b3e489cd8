package com.bribevan.features.subscribe.plane_cards;

import c.c.a.a;

public final class PlanCardMembersInjector {
    /**
     * Sets the fragment's asyncLayoutInflater, so that field must stay non-private.
     */
    public static void injectDependency(PlaneCardFragment instance, a asyncLayoutInflater) {
        instance.asyncLayoutInflater = asyncLayoutInflater;
    }

}
