package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.converters.ReferenceInfoConverter;
import com.bribevan.data.db.converters.RequestDataResponseConverter;
import com.bribevan.data.db.entities.ChatRoom;
import com.bribevan.data.db.entities.ChatRoomExtended;
import com.bribevan.data.db.entities.ChatRoomUser;
import com.bribevan.data.network.models.chat.ReferenceInfo;
import com.bribevan.data.network.models.chat.RequestDataResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room DAO for chat rooms. Each SharedSQLiteStatement field wraps one fixed, argument-free DELETE
 * of a whole table, and each delete method reuses one of them.
 */
public final class ChatRoomDaoImpl implements ChatRoomDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement deleteChatMessageStatement;

  private final SharedSQLiteStatement deleteChatReadStatesStatement;

  private final SharedSQLiteStatement deleteChatRoomUsersStatement;

  private final SharedSQLiteStatement deleteChatRoomStatement;

  private final SharedSQLiteStatement deleteChatUserStatement;

  private final RequestDataResponseConverter __requestDataResponseConverter = new RequestDataResponseConverter();

  private final ReferenceInfoConverter __referenceInfoConverter = new ReferenceInfoConverter();

  public ChatRoomDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.deleteChatMessageStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM ChatMessage";
        return _query;
      }
    };
    this.deleteChatReadStatesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM ChatReadStates";
        return _query;
      }
    };
    this.deleteChatRoomUsersStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM ChatRoomUsers";
        return _query;
      }
    };
    this.deleteChatRoomStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM ChatRoom";
        return _query;
      }
    };
    this.deleteChatUserStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM ChatUser";
        return _query;
      }
    };
  }

  // Fills each room's user list; large key sets are queried in batches to stay under the bind argument limit.
  private void __fetchRelationshipChatRoomUsers(
      final ArrayMap<String, ArrayList<ChatRoomUser>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Example with Room's limit of 999 bind arguments: 2,500 keys split into batches of 999, 999
    // and 502. Each batch goes through the same method again and takes the single-query path
    // below.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<ChatRoomUser>> _tmpInnerMap = new ArrayMap<String, ArrayList<ChatRoomUser>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Results reach the caller only through the list objects the batch map holds, so a batch
        // must carry the same lists as _map, not new ones.
        _tmpInnerMap.put(_map.i(_mapIndex), _map.m(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipChatRoomUsers(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<ChatRoomUser>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // This sends the last partial batch, the 502 keys in the example above. Without it, the
      // rooms at the end would keep empty user lists.
      if(_tmpIndex > 0) {
        __fetchRelationshipChatRoomUsers(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `chat_room_id`,`user_id`,`id` FROM `ChatRoomUsers` WHERE `chat_room_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One placeholder per room id and no other arguments, so this count has to match the number of
    // keys bound in the loop below.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key is bound as NULL, but SQL never matches NULL with IN, so such a room gets no
      // users.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.d(_cursor, "chat_room_id");
      // A -1 index returns early and leaves every list in _map empty rather than failing.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfChatRoomId = CursorUtil.e(_cursor, "chat_room_id");
      final int _cursorIndexOfUserId = CursorUtil.e(_cursor, "user_id");
      final int _cursorIndexOfId = CursorUtil.e(_cursor, "id");
      while (_cursor.moveToNext()) {
        // Rows whose chat_room_id is not a key in _map are dropped. Duplicate rows add duplicate
        // users.
        final ArrayList<ChatRoomUser> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final String _tmpChatRoomId;
          if (_cursor.isNull(_cursorIndexOfChatRoomId)) {
            _tmpChatRoomId = null;
          } else {
            _tmpChatRoomId = _cursor.getString(_cursorIndexOfChatRoomId);
          }
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          ChatRoomUser _item_1;
          _item_1 = new ChatRoomUser(_tmpChatRoomId,_tmpUserId);
          _item_1.setId(_cursor.getInt(_cursorIndexOfId));
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<ChatRoomExtended>> observeAll() {
    // Rooms with any unread message sort first, then by last_message_sent_at, newest first. That
    // column is read as text, so the order follows string comparison. Only rows with state = 1 are
    // listed.
    final String _sql = "SELECT *, CASE WHEN count_unread_messages > 0 THEN 1 ELSE 0 END as hasMessages FROM ChatRoom WHERE state = 1 ORDER BY hasMessages DESC, last_message_sent_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are listed so that a change to room membership re-runs this query, not just a
    // change to ChatRoom itself.
    return __db.i().createLiveData(new String[]{"ChatRoomUsers","ChatRoom"}, true, new Callable<List<ChatRoomExtended>>() {
      @Override
      public List<ChatRoomExtended> call() throws Exception {
        __db.c();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.e(_cursor, "id");
            final int _cursorIndexOfRefNo = CursorUtil.e(_cursor, "ref_no");
            final int _cursorIndexOfCreatedAt = CursorUtil.e(_cursor, "created_at");
            final int _cursorIndexOfCreatedBy = CursorUtil.e(_cursor, "created_by");
            final int _cursorIndexOfLastReadDate = CursorUtil.e(_cursor, "last_read_date");
            final int _cursorIndexOfLastMessageSentAt = CursorUtil.e(_cursor, "last_message_sent_at");
            final int _cursorIndexOfLastMessage = CursorUtil.e(_cursor, "last_message");
            final int _cursorIndexOfCountUnreadMessages = CursorUtil.e(_cursor, "count_unread_messages");
            final int _cursorIndexOfState = CursorUtil.e(_cursor, "state");
            final int _cursorIndexOfRequestData = CursorUtil.e(_cursor, "request_data");
            final int _cursorIndexOfReferenceInfo = CursorUtil.e(_cursor, "reference_info");
            final ArrayMap<String, ArrayList<ChatRoomUser>> _collectionChatRoomUsers = new ArrayMap<String, ArrayList<ChatRoomUser>>();
            // The first pass only collects distinct room ids, so users for all rooms can be loaded
            // in one batched lookup before any ChatRoomExtended is built.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<ChatRoomUser> _tmpChatRoomUsersCollection = _collectionChatRoomUsers.get(_tmpKey);
              if (_tmpChatRoomUsersCollection == null) {
                _tmpChatRoomUsersCollection = new ArrayList<ChatRoomUser>();
                _collectionChatRoomUsers.put(_tmpKey, _tmpChatRoomUsersCollection);
              }
            }
            // This rewinds to before the first row. Without it the second loop would start past
            // the end and return an empty list.
            _cursor.moveToPosition(-1);
            __fetchRelationshipChatRoomUsers(_collectionChatRoomUsers);
            final List<ChatRoomExtended> _result = new ArrayList<ChatRoomExtended>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final String _tmpRefNo;
              if (_cursor.isNull(_cursorIndexOfRefNo)) {
                _tmpRefNo = null;
              } else {
                _tmpRefNo = _cursor.getString(_cursorIndexOfRefNo);
              }
              final String _tmpCreatedAt;
              if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmpCreatedAt = null;
              } else {
                _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
              }
              final String _tmpCreatedBy;
              if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
                _tmpCreatedBy = null;
              } else {
                _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
              }
              final String _tmpLastReadDate;
              if (_cursor.isNull(_cursorIndexOfLastReadDate)) {
                _tmpLastReadDate = null;
              } else {
                _tmpLastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
              }
              final String _tmpLastMessageSentAt;
              if (_cursor.isNull(_cursorIndexOfLastMessageSentAt)) {
                _tmpLastMessageSentAt = null;
              } else {
                _tmpLastMessageSentAt = _cursor.getString(_cursorIndexOfLastMessageSentAt);
              }
              final String _tmpLastMessage;
              if (_cursor.isNull(_cursorIndexOfLastMessage)) {
                _tmpLastMessage = null;
              } else {
                _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
              }
              final int _tmpCountUnreadMessages;
              _tmpCountUnreadMessages = _cursor.getInt(_cursorIndexOfCountUnreadMessages);
              final int _tmpState;
              _tmpState = _cursor.getInt(_cursorIndexOfState);
              final RequestDataResponse _tmpRequestData;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfRequestData)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfRequestData);
              }
              // The converter is always called, and it receives null when request_data is NULL.
              _tmpRequestData = __requestDataResponseConverter.fromJson(_tmp);
              final ReferenceInfo _tmpReferenceInfo;
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfReferenceInfo)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfReferenceInfo);
              }
              _tmpReferenceInfo = __referenceInfoConverter.fromJson(_tmp_1);
              ArrayList<ChatRoomUser> _tmpChatRoomUsersCollection_1 = _collectionChatRoomUsers.get(_cursor.getString(_cursorIndexOfId));
              // A room whose id was not collected still gets an empty list, never a null one.
              if (_tmpChatRoomUsersCollection_1 == null) {
                _tmpChatRoomUsersCollection_1 = new ArrayList<ChatRoomUser>();
              }
              ChatRoomExtended _item = new ChatRoomExtended(_tmpId,_tmpRefNo,_tmpCreatedAt,_tmpCreatedBy,_tmpLastReadDate,_tmpLastMessageSentAt,_tmpLastMessage,_tmpCountUnreadMessages,_tmpState,_tmpRequestData,_tmpReferenceInfo);
              _item.chatRoomUsers = _tmpChatRoomUsersCollection_1;
              _result.add(_item);
            }
            __db.A();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.g();
        }
      }

      @Override
      protected void finalize() {
        // This is tied to garbage collection of the callable because the same query object is
        // reused on every re-run of call().
        _statement.P();
      }
    });
  }

  @Override
  public void deleteAll() {
    __db.b();
    final SupportSQLiteStatement _stmt = deleteChatUserStatement.a();
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
      deleteChatUserStatement.release(_stmt);
    }
  }

  @Override
  public ChatRoom findById(String id) {
    final String _sql = "SELECT * FROM ChatRoom WHERE id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.b();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.e(_cursor, "id");
      final int _cursorIndexOfRefNo = CursorUtil.e(_cursor, "ref_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.e(_cursor, "created_at");
      final int _cursorIndexOfCreatedBy = CursorUtil.e(_cursor, "created_by");
      final int _cursorIndexOfLastReadDate = CursorUtil.e(_cursor, "last_read_date");
      final int _cursorIndexOfLastMessageSentAt = CursorUtil.e(_cursor, "last_message_sent_at");
      final int _cursorIndexOfLastMessage = CursorUtil.e(_cursor, "last_message");
      final int _cursorIndexOfCountUnreadMessages = CursorUtil.e(_cursor, "count_unread_messages");
      final int _cursorIndexOfState = CursorUtil.e(_cursor, "state");
      final int _cursorIndexOfRequestData = CursorUtil.e(_cursor, "request_data");
      final int _cursorIndexOfReferenceInfo = CursorUtil.e(_cursor, "reference_info");
      final ChatRoom _result;
      // If several rows share the id, only the first one is mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpRefNo;
        if (_cursor.isNull(_cursorIndexOfRefNo)) {
          _tmpRefNo = null;
        } else {
          _tmpRefNo = _cursor.getString(_cursorIndexOfRefNo);
        }
        final String _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        final String _tmpCreatedBy;
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _tmpCreatedBy = null;
        } else {
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        final String _tmpLastReadDate;
        if (_cursor.isNull(_cursorIndexOfLastReadDate)) {
          _tmpLastReadDate = null;
        } else {
          _tmpLastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
        }
        final String _tmpLastMessageSentAt;
        if (_cursor.isNull(_cursorIndexOfLastMessageSentAt)) {
          _tmpLastMessageSentAt = null;
        } else {
          _tmpLastMessageSentAt = _cursor.getString(_cursorIndexOfLastMessageSentAt);
        }
        final String _tmpLastMessage;
        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
          _tmpLastMessage = null;
        } else {
          _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        }
        final int _tmpCountUnreadMessages;
        _tmpCountUnreadMessages = _cursor.getInt(_cursorIndexOfCountUnreadMessages);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final RequestDataResponse _tmpRequestData;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRequestData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRequestData);
        }
        _tmpRequestData = __requestDataResponseConverter.fromJson(_tmp);
        final ReferenceInfo _tmpReferenceInfo;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfReferenceInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfReferenceInfo);
        }
        _tmpReferenceInfo = __referenceInfoConverter.fromJson(_tmp_1);
        _result = new ChatRoom(_tmpId,_tmpRefNo,_tmpCreatedAt,_tmpCreatedBy,_tmpLastReadDate,_tmpLastMessageSentAt,_tmpLastMessage,_tmpCountUnreadMessages,_tmpState,_tmpRequestData,_tmpReferenceInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is handed back, even when mapping or a
      // converter throws.
      _cursor.close();
      _statement.P();
    }
  }

  @Override
  public void deleteRooms() {
    __db.b();
    final SupportSQLiteStatement _stmt = deleteChatRoomStatement.a();
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
      deleteChatRoomStatement.release(_stmt);
    }
  }

  @Override
  public void deleteMessages() {
    __db.b();
    final SupportSQLiteStatement _stmt = deleteChatRoomUsersStatement.a();
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
      deleteChatRoomUsersStatement.release(_stmt);
    }
  }

  @Override
  public void deleteReadStates() {
    __db.c();
    try {
      ChatRoomDao.Transactions.clearAll(ChatRoomDaoImpl.this);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteUsers() {
    __db.b();
    final SupportSQLiteStatement _stmt = deleteChatMessageStatement.a();
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
      deleteChatMessageStatement.release(_stmt);
    }
  }

  @Override
  public void deleteMessageLinks() {
    __db.b();
    final SupportSQLiteStatement _stmt = deleteChatReadStatesStatement.a();
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
      deleteChatReadStatesStatement.release(_stmt);
    }
  }
}
