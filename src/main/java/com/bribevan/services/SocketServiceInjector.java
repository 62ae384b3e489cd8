package com.bribevan.services;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bribevan.data.network.ChatSyncUtils;

import app.common.NotificationHelper;
import app.common.Session;

/**
 * Static setters for SocketService. Each one assigns one field directly, and none checks for null.
 */
public final class SocketServiceInjector {
  public static void setEventBus(SocketService target, LocalBroadcastManager eventBus) {
    target.broadcastManager = eventBus;
  }

  public static void setSocketClient(SocketService target, ChatSyncUtils socketClient) {
    target.chatSyncUtils = socketClient;
  }

  /**
   * The NotificationHelper argument is stored in notificationUtils.
   */
  public static void setRepository(SocketService target, NotificationHelper repository) {
    target.notificationUtils = repository;
  }

  public static void setPreferencesRepository(SocketService target, Session repository) {
    target.session = repository;
  }
}
