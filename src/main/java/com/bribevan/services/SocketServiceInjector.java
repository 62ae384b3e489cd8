/*
 * Static setters that equip a SocketService with a LocalBroadcastManager, ChatSyncUtils, a
 * NotificationHelper and a Session, each by one direct field write; none reads another, so callers
 * can apply them in any order.
 */
package com.bribevan.services;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bribevan.data.network.ChatSyncUtils;

import app.common.NotificationHelper;
import app.common.Session;

public final class SocketServiceInjector {
  public static void setBroadcastManager(SocketService target, LocalBroadcastManager broadcastManager) {
    target.broadcastManager = broadcastManager;
  }

  public static void setChatSyncUtils(SocketService target, ChatSyncUtils chatSyncUtils) {
    target.chatSyncUtils = chatSyncUtils;
  }

  public static void setNotificationUtils(SocketService target, NotificationHelper notificationHelper) {
    target.notificationUtils = notificationHelper;
  }

  public static void setSession(SocketService target, Session session) {
    target.session = session;
  }
}
