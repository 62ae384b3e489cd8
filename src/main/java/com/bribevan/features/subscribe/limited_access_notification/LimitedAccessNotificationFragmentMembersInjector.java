/*
 * Writes the supplied Session into the limited-access notification fragment's session field;
 * nothing else is injected.
 */
package com.bribevan.features.subscribe.limited_access_notification;

import app.common.Session;

public final class LimitedAccessNotificationFragmentMembersInjector {
  public static void injectSessionManager(LimitedAccessNotificationFragment instance,
      Session sessionManager) {
    instance.session = sessionManager;
  }
}
