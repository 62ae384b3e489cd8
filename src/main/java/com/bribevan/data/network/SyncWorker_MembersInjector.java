/*
 * Static setters that place a ChatSyncUtils, Session, SharedPreferences and SynchronizationManager
 * into the matching fields of a given SyncWorker. Each method writes exactly one field and none
 * reads another, so they can run in any order.
 */
package com.bribevan.data.network;

import android.content.SharedPreferences;

import app.common.Session;

public final class SyncWorker_MembersInjector {
  public static void injectChatSyncUtils(SyncWorker instance, ChatSyncUtils chatSyncUtils) {
    instance.chatSyncUtils = chatSyncUtils;
  }

  public static void injectSession(SyncWorker instance, Session session) {
    instance.session = session;
  }

  public static void injectSharedPreferences(SyncWorker instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectSynchronizationManager(SyncWorker instance, SynchronizationManager synchronizationManager) {
    instance.synchronizationManager = synchronizationManager;
  }
}
