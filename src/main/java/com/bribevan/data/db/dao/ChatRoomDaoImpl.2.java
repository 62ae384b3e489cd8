package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.e0;
import androidx.room.f0;
import androidx.room.r0;
import androidx.room.u0;

import com.bribevan.data.db.converters.ReferenceInfoConverter;
import com.bribevan.data.db.converters.RequestDataResponseConverter;
import com.bribevan.data.db.entities.ChatReadStates;
import com.bribevan.data.db.entities.ChatRoom;
import com.bribevan.data.db.entities.ChatRoomUser;
import com.bribevan.data.network.models.chat.ReferenceInfo;
import com.bribevan.data.network.models.chat.RequestDataResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Access to the ChatRoom, ChatReadStates and ChatRoomUsers tables. Every statement binds by
 * 1-based position, so the binds must follow the column order written in the matching SQL string.
 */
public final class ChatRoomDaoImpl extends ChatRoomDao {
  private final r0 __db;

  private final f0<ChatRoom> __insertionAdapterOfChatRoom;

  private final RequestDataResponseConverter __requestDataResponseConverter = new RequestDataResponseConverter();

  private final ReferenceInfoConverter __referenceInfoConverter = new ReferenceInfoConverter();

  private final f0<ChatReadStates> __insertionAdapterOfChatReadStates;

  private final f0<ChatRoomUser> __insertionAdapterOfChatRoomUser;

  private final e0<ChatReadStates> __deletionAdapterOfChatReadStates;

  private final e0<ChatRoomUser> __deletionAdapterOfChatRoomUser;

  private final e0<ChatRoom> __updateAdapterOfChatRoom;

  public ChatRoomDaoImpl(r0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatRoom = new f0<ChatRoom>(__db) {
      @Override
      public String d() {
        // OR IGNORE leaves a stored row untouched when the new row hits a key or unique conflict.
        // Inserting a room whose key is already stored keeps its old last message and unread
        // count, so changes to existing rooms have to go through updateRooms.
        return "INSERT OR IGNORE INTO `ChatRoom` (`id`,`ref_no`,`created_at`,`created_by`,`last_read_date`,`last_message_sent_at`,`last_message`,`count_unread_messages`,`state`,`request_data`,`reference_info`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(c.x.a.f_2 stmt, final ChatRoom value) {
        if (value.getId() == null) {
          stmt.D(1);
        } else {
          stmt.s(1, value.getId());
        }
        if (value.getRefNo() == null) {
          stmt.D(2);
        } else {
          stmt.s(2, value.getRefNo());
        }
        if (value.getCreatedAt() == null) {
          stmt.D(3);
        } else {
          stmt.s(3, value.getCreatedAt());
        }
        if (value.getCreatedBy() == null) {
          stmt.D(4);
        } else {
          stmt.s(4, value.getCreatedBy());
        }
        if (value.getLastReadDate() == null) {
          stmt.D(5);
        } else {
          stmt.s(5, value.getLastReadDate());
        }
        if (value.getLastMessageSentAt() == null) {
          stmt.D(6);
        } else {
          stmt.s(6, value.getLastMessageSentAt());
        }
        if (value.getLastMessage() == null) {
          stmt.D(7);
        } else {
          stmt.s(7, value.getLastMessage());
        }
        stmt.e0(8, value.getCountUnreadMessages());
        stmt.e0(9, value.getState());
        final String _tmp;
        // requestData is stored as JSON text. When the converter yields null the column holds
        // NULL, and reading the row back hands that null to fromJson.
        _tmp = __requestDataResponseConverter.toJson(value.getRequestData());
        if (_tmp == null) {
          stmt.D(10);
        } else {
          stmt.s(10, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __referenceInfoConverter.toJson(value.getReferenceInfo());
        if (_tmp_1 == null) {
          stmt.D(11);
        } else {
          stmt.s(11, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfChatReadStates = new f0<ChatReadStates>(__db) {
      @Override
      public String d() {
        // nullif stores a readStateId of 0 as NULL, so 0 is never written as a literal. For
        // example, readStateId 0 goes in as NULL and 7 goes in as 7. OR REPLACE deletes any
        // conflicting row before inserting this one.
        return "INSERT OR REPLACE INTO `ChatReadStates` (`chat_room_id`,`user_id`,`date`,`readStateId`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void g(c.x.a.f_2 stmt, final ChatReadStates value) {
        if (value.getChatRoomId() == null) {
          stmt.D(1);
        } else {
          stmt.s(1, value.getChatRoomId());
        }
        if (value.getUserId() == null) {
          stmt.D(2);
        } else {
          stmt.s(2, value.getUserId());
        }
        if (value.getDate() == null) {
          stmt.D(3);
        } else {
          stmt.s(3, value.getDate());
        }
        stmt.e0(4, value.getReadStateId());
      }
    };
    this.__insertionAdapterOfChatRoomUser = new f0<ChatRoomUser>(__db) {
      @Override
      public String d() {
        // This uses the same 0-to-NULL rule as the read-state insert, so an id of 0 goes in as
        // NULL and any other id goes in as itself. A conflicting row is replaced.
        return "INSERT OR REPLACE INTO `ChatRoomUsers` (`chat_room_id`,`user_id`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void g(c.x.a.f_2 stmt, final ChatRoomUser value) {
        if (value.getChatRoomId() == null) {
          stmt.D(1);
        } else {
          stmt.s(1, value.getChatRoomId());
        }
        if (value.getUserId() == null) {
          stmt.D(2);
        } else {
          stmt.s(2, value.getUserId());
        }
        stmt.e0(3, value.getId());
      }
    };
    this.__deletionAdapterOfChatReadStates = new e0<ChatReadStates>(__db) {
      @Override
      public String d() {
        // Rows are matched by readStateId alone, so the objects passed must carry the stored id,
        // as the ones from getReadStatesByRoom do. An object with readStateId 0 removes no row
        // that the insert adapter wrote with 0, because that adapter stores 0 as NULL.
        return "DELETE FROM `ChatReadStates` WHERE `readStateId` = ?";
      }

      @Override
      public void g(c.x.a.f_2 stmt, final ChatReadStates value) {
        stmt.e0(1, value.getReadStateId());
      }
    };
    this.__deletionAdapterOfChatRoomUser = new e0<ChatRoomUser>(__db) {
      @Override
      public String d() {
        // Rows are matched by id alone. Pass objects read by getRoomUsersByRoom, whose id comes
        // from the stored row.
        return "DELETE FROM `ChatRoomUsers` WHERE `id` = ?";
      }

      @Override
      public void g(c.x.a.f_2 stmt, final ChatRoomUser value) {
        stmt.e0(1, value.getId());
      }
    };
    this.__updateAdapterOfChatRoom = new e0<ChatRoom>(__db) {
      @Override
      public String d() {
        // The twelfth placeholder is the WHERE key and gets the same id as the first, so an update
        // never moves a row to a new id. A room with a null id matches nothing, since id = NULL is
        // never true. A room that is not stored yet is not inserted. OR IGNORE skips a row whose
        // new values would break a constraint.
        return "UPDATE OR IGNORE `ChatRoom` SET `id` = ?,`ref_no` = ?,`created_at` = ?,`created_by` = ?,`last_read_date` = ?,`last_message_sent_at` = ?,`last_message` = ?,`count_unread_messages` = ?,`state` = ?,`request_data` = ?,`reference_info` = ? WHERE `id` = ?";
      }

      @Override
      public void g(c.x.a.f_2 stmt, final ChatRoom value) {
        if (value.getId() == null) {
          stmt.D(1);
        } else {
          stmt.s(1, value.getId());
        }
        if (value.getRefNo() == null) {
          stmt.D(2);
        } else {
          stmt.s(2, value.getRefNo());
        }
        if (value.getCreatedAt() == null) {
          stmt.D(3);
        } else {
          stmt.s(3, value.getCreatedAt());
        }
        if (value.getCreatedBy() == null) {
          stmt.D(4);
        } else {
          stmt.s(4, value.getCreatedBy());
        }
        if (value.getLastReadDate() == null) {
          stmt.D(5);
        } else {
          stmt.s(5, value.getLastReadDate());
        }
        if (value.getLastMessageSentAt() == null) {
          stmt.D(6);
        } else {
          stmt.s(6, value.getLastMessageSentAt());
        }
        if (value.getLastMessage() == null) {
          stmt.D(7);
        } else {
          stmt.s(7, value.getLastMessage());
        }
        stmt.e0(8, value.getCountUnreadMessages());
        stmt.e0(9, value.getState());
        final String _tmp;
        _tmp = __requestDataResponseConverter.toJson(value.getRequestData());
        if (_tmp == null) {
          stmt.D(10);
        } else {
          stmt.s(10, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __referenceInfoConverter.toJson(value.getReferenceInfo());
        if (_tmp_1 == null) {
          stmt.D(11);
        } else {
          stmt.s(11, _tmp_1);
        }
        // This must stay the same value as parameter 1. A different value here would write one
        // room's data over another row.
        if (value.getId() == null) {
          stmt.D(12);
        } else {
          stmt.s(12, value.getId());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Rooms whose key is already stored are skipped, not refreshed.
   */
  @Override
  public void insertRooms(final List<? extends ChatRoom> rooms) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfChatRoom.h(rooms);
      __db.A();
    } finally {
      __db.g();
    }
  }

  /**
   * Each state replaces any stored row it conflicts with.
   */
  @Override
  public void insertReadStates(final List<ChatReadStates> states) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfChatReadStates.h(states);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insertRoomUsers(final List<ChatRoomUser> users) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfChatRoomUser.h(users);
      __db.A();
    } finally {
      __db.g();
    }
  }

  /**
   * Only readStateId is used to find rows. The other fields of the passed objects play no part.
   */
  @Override
  public void deleteReadStates(final List<ChatReadStates> states) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfChatReadStates.h(states);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteRoomUsers(final List<ChatRoomUser> users) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfChatRoomUser.h(users);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public void updateRooms(final List<? extends ChatRoom> rooms) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfChatRoom.h(rooms);
      __db.A();
    } finally {
      __db.g();
    }
  }

  /**
   * Removes only the ChatReadStates rows of the given rooms. ChatRoom and ChatRoomUsers rows stay
   * in place. Ids are bound to positions 1 through size, so the SQL text must carry exactly one
   * placeholder per id; three ids bind positions 1, 2 and 3. A null id removes nothing, since
   * chat_room_id = NULL is never true.
   */
  @Override
  public void deleteRoomsByIds(final List<String> roomIds) {
    __db.b();
    StringBuilder _sb = androidx.room.c1.f_2.b();
    _sb.append("DELETE FROM ChatReadStates WHERE chat_room_id IN(");
    final int _inputSize = roomIds.size();
    androidx.room.c1.f_2.a(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final c.x.a.f_2 _stmt = __db.d(_sql);
    int _argIndex = 1;
    for (String _item : roomIds) {
      if (_item == null) {
        _stmt.D(_argIndex);
      } else {
        _stmt.s(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
    }
  }

  /**
   * Removes only the ChatRoomUsers rows of the given rooms. Binding and null ids behave as in
   * deleteRoomsByIds.
   */
  @Override
  public void deleteMessagesByRoomIds(final List<String> roomIds) {
    __db.b();
    StringBuilder _sb = androidx.room.c1.f_2.b();
    _sb.append("DELETE FROM ChatRoomUsers WHERE chat_room_id IN(");
    final int _inputSize = roomIds.size();
    androidx.room.c1.f_2.a(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final c.x.a.f_2 _stmt = __db.d(_sql);
    int _argIndex = 1;
    for (String _item : roomIds) {
      if (_item == null) {
        _stmt.D(_argIndex);
      } else {
        _stmt.s(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<ChatRoom>> observeRooms() {
    final String _sql = "SELECT * FROM ChatRoom";
    final u0 _statement = u0.e(_sql, 0);
    return __db.i().e(new String[] {"ChatRoom"}, false, new Callable<List<ChatRoom>>() {
      @Override
      public List<ChatRoom> call() throws Exception {
        final Cursor _cursor = androidx.room.c1.c_2.b(__db, _statement, false, null);
        try {
          // Column positions are looked up by name at the start of each run, so SELECT * keeps
          // working whatever the column order of the table.
          final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
          final int _cursorIndexOfRefNo = androidx.room.c1.b_2.e(_cursor, "ref_no");
          final int _cursorIndexOfCreatedAt = androidx.room.c1.b_2.e(_cursor, "created_at");
          final int _cursorIndexOfCreatedBy = androidx.room.c1.b_2.e(_cursor, "created_by");
          final int _cursorIndexOfLastReadDate = androidx.room.c1.b_2.e(_cursor, "last_read_date");
          final int _cursorIndexOfLastMessageSentAt = androidx.room.c1.b_2.e(_cursor, "last_message_sent_at");
          final int _cursorIndexOfLastMessage = androidx.room.c1.b_2.e(_cursor, "last_message");
          final int _cursorIndexOfCountUnreadMessages = androidx.room.c1.b_2.e(_cursor, "count_unread_messages");
          final int _cursorIndexOfState = androidx.room.c1.b_2.e(_cursor, "state");
          final int _cursorIndexOfRequestData = androidx.room.c1.b_2.e(_cursor, "request_data");
          final int _cursorIndexOfReferenceInfo = androidx.room.c1.b_2.e(_cursor, "reference_info");
          // An empty table gives an empty list, not null.
          final List<ChatRoom> _result = new ArrayList<ChatRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatRoom _item;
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
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfRequestData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfRequestData);
            }
            final RequestDataResponse _tmpRequestData;
            // fromJson receives null when the column is NULL; the result in that case depends on
            // the converter.
            _tmpRequestData = ChatRoomDaoImpl.this.__requestDataResponseConverter.fromJson(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReferenceInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfReferenceInfo);
            }
            final ReferenceInfo _tmpReferenceInfo;
            _tmpReferenceInfo = ChatRoomDaoImpl.this.__referenceInfoConverter.fromJson(_tmp_1);
            _item = new ChatRoom(_tmpId,_tmpRefNo,_tmpCreatedAt,_tmpCreatedBy,_tmpLastReadDate,_tmpLastMessageSentAt,_tmpLastMessage,_tmpCountUnreadMessages,_tmpState,_tmpRequestData,_tmpReferenceInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.P();
      }
    });
  }

  /**
   * Returns only the rooms whose ids are stored; missing ids simply have no entry. Each stored
   * room comes back at most once, and the result order does not follow the set's iteration order
   * because the query has no ORDER BY.
   */
  @Override
  public List<ChatRoom> getRoomsByIds(final Set<String> roomIds) {
    StringBuilder _stringBuilder = androidx.room.c1.f_2.b();
    _stringBuilder.append("SELECT * FROM ChatRoom WHERE id IN(");
    final int _inputSize = roomIds.size();
    androidx.room.c1.f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no parameters other than the ids, so the argument count equals the set size;
    // for example, 4 ids give 4 arguments.
    final int _argCount = 0 + _inputSize;
    final u0 _statement = u0.e(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : roomIds) {
      if (_item == null) {
        _statement.D(_argIndex);
      } else {
        _statement.s(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfRefNo = androidx.room.c1.b_2.e(_cursor, "ref_no");
      final int _cursorIndexOfCreatedAt = androidx.room.c1.b_2.e(_cursor, "created_at");
      final int _cursorIndexOfCreatedBy = androidx.room.c1.b_2.e(_cursor, "created_by");
      final int _cursorIndexOfLastReadDate = androidx.room.c1.b_2.e(_cursor, "last_read_date");
      final int _cursorIndexOfLastMessageSentAt = androidx.room.c1.b_2.e(_cursor, "last_message_sent_at");
      final int _cursorIndexOfLastMessage = androidx.room.c1.b_2.e(_cursor, "last_message");
      final int _cursorIndexOfCountUnreadMessages = androidx.room.c1.b_2.e(_cursor, "count_unread_messages");
      final int _cursorIndexOfState = androidx.room.c1.b_2.e(_cursor, "state");
      final int _cursorIndexOfRequestData = androidx.room.c1.b_2.e(_cursor, "request_data");
      final int _cursorIndexOfReferenceInfo = androidx.room.c1.b_2.e(_cursor, "reference_info");
      final List<ChatRoom> _result = new ArrayList<ChatRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatRoom _item_1;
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
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRequestData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRequestData);
        }
        final RequestDataResponse _tmpRequestData;
        _tmpRequestData = __requestDataResponseConverter.fromJson(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfReferenceInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfReferenceInfo);
        }
        final ReferenceInfo _tmpReferenceInfo;
        _tmpReferenceInfo = __referenceInfoConverter.fromJson(_tmp_1);
        _item_1 = new ChatRoom(_tmpId,_tmpRefNo,_tmpCreatedAt,_tmpCreatedBy,_tmpLastReadDate,_tmpLastMessageSentAt,_tmpLastMessage,_tmpCountUnreadMessages,_tmpState,_tmpRequestData,_tmpReferenceInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.P();
    }
  }

  /**
   * A null roomId gives an empty list, since chat_room_id = NULL matches no row.
   */
  @Override
  public List<ChatReadStates> getReadStatesByRoom(final String roomId) {
    final String _sql = "SELECT * FROM ChatReadStates WHERE chat_room_id = ?";
    final u0 _statement = u0.e(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.D(_argIndex);
    } else {
      _statement.s(_argIndex, roomId);
    }
    __db.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatRoomId = androidx.room.c1.b_2.e(_cursor, "chat_room_id");
      final int _cursorIndexOfUserId = androidx.room.c1.b_2.e(_cursor, "user_id");
      final int _cursorIndexOfDate = androidx.room.c1.b_2.e(_cursor, "date");
      final int _cursorIndexOfReadStateId = androidx.room.c1.b_2.e(_cursor, "readStateId");
      final List<ChatReadStates> _result = new ArrayList<ChatReadStates>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatReadStates _item;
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
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item = new ChatReadStates(_tmpChatRoomId,_tmpUserId,_tmpDate);
        // readStateId is not a constructor argument, so it is set after construction. Keeping it
        // on the object lets deleteReadStates find this row again.
        final int _tmpReadStateId;
        _tmpReadStateId = _cursor.getInt(_cursorIndexOfReadStateId);
         _item.setReadStateId(_tmpReadStateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.P();
    }
  }

  /**
   * A null roomId gives an empty list, since chat_room_id = NULL matches no row.
   */
  @Override
  public List<ChatRoomUser> getRoomUsersByRoom(final String roomId) {
    final String _sql = "SELECT * FROM ChatRoomUsers WHERE chat_room_id = ?";
    final u0 _statement = u0.e(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.D(_argIndex);
    } else {
      _statement.s(_argIndex, roomId);
    }
    __db.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatRoomId = androidx.room.c1.b_2.e(_cursor, "chat_room_id");
      final int _cursorIndexOfUserId = androidx.room.c1.b_2.e(_cursor, "user_id");
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final List<ChatRoomUser> _result = new ArrayList<ChatRoomUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatRoomUser _item;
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
        _item = new ChatRoomUser(_tmpChatRoomId,_tmpUserId);
        // id is set after construction. Keeping the stored value lets deleteRoomUsers match this
        // row later.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
         _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.P();
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void saveRooms(final List<? extends ChatRoom> rooms, final List<ChatReadStates> readStates,
      final List<ChatRoomUser> roomUsers) {
    __db.c();
    try {
      super.saveRooms(rooms, readStates, roomUsers);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public void replaceRooms(final List<String> roomIds, final List<? extends ChatRoom> rooms,
      final List<ChatReadStates> readStates, final List<ChatRoomUser> roomUsers) {
    __db.c();
    try {
      super.replaceRooms(roomIds, rooms, readStates, roomUsers);
      // This line is reached only when the base call returns without throwing. An exception skips
      // it and goes straight to the finally block.
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public void syncRooms(final List<? extends ChatRoom> rooms, final List<ChatReadStates> readStates,
      final List<ChatReadStates> otherReadStates, final List<ChatRoomUser> roomUsers,
      final List<ChatRoomUser> otherRoomUsers) {
    __db.c();
    try {
      super.syncRooms(rooms, readStates, otherReadStates, roomUsers, otherRoomUsers);
      // As in replaceRooms, this line runs only after the base call returns normally, and the
      // finally block runs in both cases.
      __db.A();
    } finally {
      __db.g();
    }
  }
}
