package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.c1.b_2;
import androidx.room.c1.c_2;
import androidx.room.c1.f_2;
import androidx.room.f0;
import androidx.room.r0;
import androidx.room.u0;

import com.bribevan.data.db.entities.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps ChatMessage objects to the ChatMessage table and back. Getters and columns pair up as
 * messageId to id, roomId to chat_room_id, senderId to user_id and isSynced to need_sync; every
 * query here relies on that pairing.
 */
public final class ChatMessageDaoImpl extends ChatMessageDao {
  private final r0 __db;

  // Replaces an existing row with the same id
  private final f0<ChatMessage> __insertionAdapterOfChatMessage;

  // Keeps an existing row with the same id
  private final f0<ChatMessage> __insertionAdapterOfChatMessage_1;

  public ChatMessageDaoImpl(final r0 __db) {
    this.__db = __db;
    // Placeholders are filled by position. The column order in the SQL and the position numbers in
    // g() must change together, or values land in the wrong columns.
    this.__insertionAdapterOfChatMessage = new f0<ChatMessage>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `ChatMessage` (`id`,`chat_room_id`,`user_id`,`sent_at`,`content`,`sync_id`,`need_sync`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final c.x.a.f_2 statement, final ChatMessage value) {
        if (value.getMessageId() == null) {
          statement.D(1);
        } else {
          statement.s(1, value.getMessageId());
        }
        if (value.getRoomId() == null) {
          statement.D(2);
        } else {
          statement.s(2, value.getRoomId());
        }
        if (value.getSenderId() == null) {
          statement.D(3);
        } else {
          statement.s(3, value.getSenderId());
        }
        if (value.getSentAt() == null) {
          statement.D(4);
        } else {
          statement.s(4, value.getSentAt());
        }
        if (value.getContent() == null) {
          statement.D(5);
        } else {
          statement.s(5, value.getContent());
        }
        if (value.getSyncId() == null) {
          statement.D(6);
        } else {
          statement.s(6, value.getSyncId());
        }
        // isSynced is stored in need_sync as an integer: true is written as 1 and false as 0.
        final int _tmp = value.isSynced() ? 1 : 0;
        statement.e0(7, _tmp);
      }
    };
    // This adapter uses the same column list and positions as the replacing adapter, and only the
    // conflict clause differs. An edit to one must be mirrored in the other.
    this.__insertionAdapterOfChatMessage_1 = new f0<ChatMessage>(__db) {
      @Override
      public String d() {
        return "INSERT OR IGNORE INTO `ChatMessage` (`id`,`chat_room_id`,`user_id`,`sent_at`,`content`,`sync_id`,`need_sync`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final c.x.a.f_2 statement, final ChatMessage value) {
        if (value.getMessageId() == null) {
          statement.D(1);
        } else {
          statement.s(1, value.getMessageId());
        }
        if (value.getRoomId() == null) {
          statement.D(2);
        } else {
          statement.s(2, value.getRoomId());
        }
        if (value.getSenderId() == null) {
          statement.D(3);
        } else {
          statement.s(3, value.getSenderId());
        }
        if (value.getSentAt() == null) {
          statement.D(4);
        } else {
          statement.s(4, value.getSentAt());
        }
        if (value.getContent() == null) {
          statement.D(5);
        } else {
          statement.s(5, value.getContent());
        }
        if (value.getSyncId() == null) {
          statement.D(6);
        } else {
          statement.s(6, value.getSyncId());
        }
        final int _tmp = value.isSynced() ? 1 : 0;
        statement.e0(7, _tmp);
      }
    };
  }

  @Override
  public void insert(final ChatMessage chatMessage) {
    this.__db.b();
    this.__db.c();
    try {
      this.__insertionAdapterOfChatMessage.i(chatMessage);
      this.__db.A();
    } finally {
      this.__db.g();
    }
  }

  @Override
  public void insertAll(final List<ChatMessage> chatMessages) {
    this.__db.b();
    this.__db.c();
    try {
      this.__insertionAdapterOfChatMessage_1.h(chatMessages);
      this.__db.A();
    } finally {
      this.__db.g();
    }
  }

  @Override
  public void deleteByIds(final List<String> ids) {
    this.__db.b();
    final StringBuilder _stringBuilder = f_2.b();
    _stringBuilder.append("DELETE FROM ChatMessage WHERE id IN (");
    // The parameter count comes from the list size while the SQL is built. The list must not
    // change between here and the binding loop below.
    final int _inputSize = ids.size();
    f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final c.x.a.f_2 _stmt = this.__db.d(_sql);
    // Positions are handed out in iteration order starting at 1. For ids [a, b, c], a goes to 1, b
    // to 2 and c to 3, matching the placeholders built above.
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.D(_argIndex);
      } else {
        _stmt.s(_argIndex, _item);
      }
      _argIndex++;
    }
    this.__db.c();
    try {
      _stmt.x();
      this.__db.A();
    } finally {
      this.__db.g();
    }
  }

  // Runs the base implementation inside a single transaction
  @Override
  public void syncMessages(final List<String> deletedIds, final List<ChatMessage> upsert) {
    this.__db.c();
    try {
      super.syncMessages(deletedIds, upsert);
      this.__db.A();
    } finally {
      this.__db.g();
    }
  }

  @Override
  public List<ChatMessage> getAll() {
    // Only rows whose need_sync is nonzero are returned, so each message read back reports
    // isSynced() true.
    final String _sql = "SELECT * FROM ChatMessage WHERE need_sync";
    final u0 _statement = u0.e(_sql, 0);
    this.__db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = b_2.e(_cursor, "id");
      final int _cursorIndexOfRoomId = b_2.e(_cursor, "chat_room_id");
      final int _cursorIndexOfSenderId = b_2.e(_cursor, "user_id");
      final int _cursorIndexOfSentAt = b_2.e(_cursor, "sent_at");
      final int _cursorIndexOfContent = b_2.e(_cursor, "content");
      final int _cursorIndexOfSyncId = b_2.e(_cursor, "sync_id");
      final int _cursorIndexOfIsSynced = b_2.e(_cursor, "need_sync");
      final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final String _tmpRoomId;
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _tmpRoomId = null;
        } else {
          _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        final String _tmpSenderId;
        if (_cursor.isNull(_cursorIndexOfSenderId)) {
          _tmpSenderId = null;
        } else {
          _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        }
        final String _tmpSentAt;
        if (_cursor.isNull(_cursorIndexOfSentAt)) {
          _tmpSentAt = null;
        } else {
          _tmpSentAt = _cursor.getString(_cursorIndexOfSentAt);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpSyncId;
        if (_cursor.isNull(_cursorIndexOfSyncId)) {
          _tmpSyncId = null;
        } else {
          _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
        }
        final boolean _tmpIsSynced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        // Any nonzero integer reads back as true, which matches the 1 written by both insert
        // adapters.
        _tmpIsSynced = _tmp != 0;
        _result.add(new ChatMessage(_tmpMessageId, _tmpRoomId, _tmpSenderId, _tmpSentAt, _tmpContent, _tmpSyncId, _tmpIsSynced));
      }
      return _result;
    } finally {
      // Closed in finally so the cursor is released even when building a ChatMessage throws.
      _cursor.close();
      _statement.P();
    }
  }

  @Override
  public c.u.d_2.a<Integer, ChatMessage> getPagedByRoom(final String roomId) {
    // Newest first only if sent_at values share one fixed-width format. The column is read and
    // written as text and so sorts by string comparison: "9" sorts after "10".
    final String _sql = "SELECT * FROM ChatMessage WHERE chat_room_id = ? ORDER BY sent_at DESC";
    final u0 _statement = u0.e(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.D(_argIndex);
    } else {
      _statement.s(_argIndex, roomId);
    }
    // roomId is bound once, above. Every source created by a() reuses that same statement, so
    // paging a different room needs a new factory.
    return new c.u.d_2.a<Integer, ChatMessage>() {
      @Override
      public androidx.room.b1.a<ChatMessage> a() {
        return new androidx.room.b1.a<ChatMessage>(__db, _statement, false, true, "ChatMessage") {
          @Override
          protected List<ChatMessage> m(final Cursor _cursor) {
            final int _cursorIndexOfMessageId = b_2.e(_cursor, "id");
            final int _cursorIndexOfRoomId = b_2.e(_cursor, "chat_room_id");
            final int _cursorIndexOfSenderId = b_2.e(_cursor, "user_id");
            final int _cursorIndexOfSentAt = b_2.e(_cursor, "sent_at");
            final int _cursorIndexOfContent = b_2.e(_cursor, "content");
            final int _cursorIndexOfSyncId = b_2.e(_cursor, "sync_id");
            final int _cursorIndexOfIsSynced = b_2.e(_cursor, "need_sync");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final String _tmpMessageId;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId = null;
              } else {
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
              }
              final String _tmpRoomId;
              if (_cursor.isNull(_cursorIndexOfRoomId)) {
                _tmpRoomId = null;
              } else {
                _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
              }
              final String _tmpSenderId;
              if (_cursor.isNull(_cursorIndexOfSenderId)) {
                _tmpSenderId = null;
              } else {
                _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
              }
              final String _tmpSentAt;
              if (_cursor.isNull(_cursorIndexOfSentAt)) {
                _tmpSentAt = null;
              } else {
                _tmpSentAt = _cursor.getString(_cursorIndexOfSentAt);
              }
              final String _tmpContent;
              if (_cursor.isNull(_cursorIndexOfContent)) {
                _tmpContent = null;
              } else {
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
              }
              final String _tmpSyncId;
              if (_cursor.isNull(_cursorIndexOfSyncId)) {
                _tmpSyncId = null;
              } else {
                _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
              }
              final boolean _tmpIsSynced;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
              _tmpIsSynced = _tmp != 0;
              _result.add(new ChatMessage(_tmpMessageId, _tmpRoomId, _tmpSenderId, _tmpSentAt, _tmpContent, _tmpSyncId, _tmpIsSynced));
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public c.u.d_2.a<Integer, ChatMessage> getPagedByRoomAndUser(final String roomId, final String query) {
    // The query is matched exactly as passed, with no wildcards added. "ship" matches only content
    // equal to "ship", ignoring ASCII case under SQLite's default LIKE, while "%ship%" matches it
    // anywhere. Only room and content are filtered.
    final String _sql = "SELECT * FROM ChatMessage WHERE chat_room_id = ? AND content LIKE ? ORDER BY sent_at DESC";
    final u0 _statement = u0.e(_sql, 2);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.D(_argIndex);
    } else {
      _statement.s(_argIndex, roomId);
    }
    // Position 2 is the LIKE pattern; position 1 stays the room id. Swapping them would compare
    // the room id against the content pattern.
    _argIndex = 2;
    if (query == null) {
      _statement.D(_argIndex);
    } else {
      _statement.s(_argIndex, query);
    }
    return new c.u.d_2.a<Integer, ChatMessage>() {
      @Override
      public androidx.room.b1.a<ChatMessage> a() {
        return new androidx.room.b1.a<ChatMessage>(__db, _statement, false, true, "ChatMessage") {
          @Override
          protected List<ChatMessage> m(final Cursor _cursor) {
            final int _cursorIndexOfMessageId = b_2.e(_cursor, "id");
            final int _cursorIndexOfRoomId = b_2.e(_cursor, "chat_room_id");
            final int _cursorIndexOfSenderId = b_2.e(_cursor, "user_id");
            final int _cursorIndexOfSentAt = b_2.e(_cursor, "sent_at");
            final int _cursorIndexOfContent = b_2.e(_cursor, "content");
            final int _cursorIndexOfSyncId = b_2.e(_cursor, "sync_id");
            final int _cursorIndexOfIsSynced = b_2.e(_cursor, "need_sync");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final String _tmpMessageId;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId = null;
              } else {
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
              }
              final String _tmpRoomId;
              if (_cursor.isNull(_cursorIndexOfRoomId)) {
                _tmpRoomId = null;
              } else {
                _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
              }
              final String _tmpSenderId;
              if (_cursor.isNull(_cursorIndexOfSenderId)) {
                _tmpSenderId = null;
              } else {
                _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
              }
              final String _tmpSentAt;
              if (_cursor.isNull(_cursorIndexOfSentAt)) {
                _tmpSentAt = null;
              } else {
                _tmpSentAt = _cursor.getString(_cursorIndexOfSentAt);
              }
              final String _tmpContent;
              if (_cursor.isNull(_cursorIndexOfContent)) {
                _tmpContent = null;
              } else {
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
              }
              final String _tmpSyncId;
              if (_cursor.isNull(_cursorIndexOfSyncId)) {
                _tmpSyncId = null;
              } else {
                _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
              }
              final boolean _tmpIsSynced;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
              _tmpIsSynced = _tmp != 0;
              _result.add(new ChatMessage(_tmpMessageId, _tmpRoomId, _tmpSenderId, _tmpSentAt, _tmpContent, _tmpSyncId, _tmpIsSynced));
            }
            return _result;
          }
        };
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
