/*
 * Reads and writes chat rooms and the ChatReadStates and ChatRoomUsers tables through Room.
 * Insert, update and delete adapters are built once in the constructor, and each write method runs
 * inside its own transaction. syncAll, replaceRooms and applyDelta wrap the base-class logic in
 * one outer transaction, so the writes it makes nest inside it and commit or roll back together.
 * Reads either return lists at once or return LiveData that reruns a query when the listed tables
 * change. observeAll alone loads related rows: it gathers room ids on a first cursor pass, loads
 * each room's users in bounded batches, then builds ChatRoomExtended objects on a second pass.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.converters.ReferenceInfoConverter;
import com.bribevan.data.db.converters.RequestDataResponseConverter;
import com.bribevan.data.db.entities.ChatReadStates;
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
 *
 * Access to the ChatRoom, ChatReadStates and ChatRoomUsers tables. Every statement binds by
 * 1-based position, so the binds must follow the column order written in the matching SQL string.
 */
public final class ChatRoomDaoImpl extends RoomSyncDao implements ChatRoomDao {
  private final RoomDatabase __db;

  /**
   * Clears the whole ChatMessage table; deleteUsers is the only method that uses it.
   */
  private final SharedSQLiteStatement deleteChatMessageStatement;

  /**
   * Clears the whole ChatReadStates table; used by deleteMessageLinks.
   */
  private final SharedSQLiteStatement deleteChatReadStatesStatement;

  /**
   * Clears the whole ChatRoomUsers table; used by deleteMessages.
   */
  private final SharedSQLiteStatement deleteChatRoomUsersStatement;

  /**
   * Clears the whole ChatRoom table; used by deleteRooms.
   */
  private final SharedSQLiteStatement deleteChatRoomStatement;

  /**
   * Clears the whole ChatUser table; used by deleteAll.
   */
  private final SharedSQLiteStatement deleteChatUserStatement;

  /**
   * Converts RequestDataResponse to and from the JSON text in the request_data column; every read
   * and write of that column goes through this one instance.
   */
  private final RequestDataResponseConverter __requestDataResponseConverter = new RequestDataResponseConverter();

  /**
   * Does the same for ReferenceInfo and the reference_info column.
   */
  private final ReferenceInfoConverter __referenceInfoConverter = new ReferenceInfoConverter();

  /**
   * Because the SQL is INSERT OR IGNORE, a room whose key is already stored keeps its stored
   * values; within this class only updateRooms rewrites an existing room.
   */
  private final EntityInsertionAdapter<ChatRoom> __insertionAdapterOfChatRoom;

  private final EntityInsertionAdapter<ChatReadStates> __insertionAdapterOfChatReadStates;

  private final EntityInsertionAdapter<ChatRoomUser> __insertionAdapterOfChatRoomUser;

  /**
   * Matches rows on readStateId alone; the other fields of the passed object are not read.
   */
  private final EntityDeletionOrUpdateAdapter<ChatReadStates> __deletionAdapterOfChatReadStates;

  /**
   * Matches rows on id alone.
   */
  private final EntityDeletionOrUpdateAdapter<ChatRoomUser> __deletionAdapterOfChatRoomUser;

  /**
   * Rewrites every column of the room whose id matches; the id is bound twice, once as the new
   * value and once as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<ChatRoom> __updateAdapterOfChatRoom;

  public ChatRoomDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Each statement here only supplies its SQL text; acquire compiles it on demand and hands it
    // out for reuse.
    this.deleteChatMessageStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatMessage";
        return _query;
      }
    };
    this.deleteChatReadStatesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatReadStates";
        return _query;
      }
    };
    this.deleteChatRoomUsersStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatRoomUsers";
        return _query;
      }
    };
    this.deleteChatRoomStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatRoom";
        return _query;
      }
    };
    this.deleteChatUserStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatUser";
        return _query;
      }
    };
    this.__insertionAdapterOfChatRoom = new EntityInsertionAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `ChatRoom` (`id`,`ref_no`,`created_at`,`created_by`,`last_read_date`,`last_message_sent_at`,`last_message`,`count_unread_messages`,`state`,`request_data`,`reference_info`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final ChatRoom value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRefNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRefNo());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreatedAt());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedBy());
        }
        // Column 5, last_read_date, takes its value from getUserReadState().
        if (value.getUserReadState() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserReadState());
        }
        if (value.getLastMessageSentAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessageSentAt());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessage());
        }
        // Unread count and state are primitives, so they are always bound as numbers and never as
        // NULL.
        stmt.bindLong(8, value.getUnreadCount());
        stmt.bindLong(9, value.getState());
        final String _tmp;
        // The converter builds the JSON string; a null result is stored as SQL NULL, so later
        // reads pass null to fromJson for this column.
        _tmp = __requestDataResponseConverter.toJson(value.getRequestData());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __referenceInfoConverter.toJson(value.getReferenceInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfChatReadStates = new EntityInsertionAdapter<ChatReadStates>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound 0 into NULL, so a read state whose readStateId is still 0 is
        // written without an explicit key; SQLite assigns one when that column is the table's
        // INTEGER PRIMARY KEY. OR REPLACE overwrites any row that conflicts on a key.
        return "INSERT OR REPLACE INTO `ChatReadStates` (`chat_room_id`,`user_id`,`date`,`readStateId`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final ChatReadStates value) {
        if (value.getChatRoomId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChatRoomId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        // Bound as a plain number; the SQL above decides whether 0 becomes NULL.
        stmt.bindLong(4, value.getReadStateId());
      }
    };
    this.__insertionAdapterOfChatRoomUser = new EntityInsertionAdapter<ChatRoomUser>(__db) {
      @Override
      public String createQuery() {
        // Applies the same 0-to-NULL rule to id: a ChatRoomUser with id 0 is stored without an
        // explicit id, while one with id 42 is written as 42 and, under OR REPLACE, displaces a
        // conflicting row.
        return "INSERT OR REPLACE INTO `ChatRoomUsers` (`chat_room_id`,`user_id`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final ChatRoomUser value) {
        if (value.getChatRoomId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChatRoomId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    this.__deletionAdapterOfChatReadStates = new EntityDeletionOrUpdateAdapter<ChatReadStates>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ChatReadStates` WHERE `readStateId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final ChatReadStates value) {
        // Only the key is bound, so two objects with the same readStateId delete the same row.
        stmt.bindLong(1, value.getReadStateId());
      }
    };
    this.__deletionAdapterOfChatRoomUser = new EntityDeletionOrUpdateAdapter<ChatRoomUser>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ChatRoomUsers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final ChatRoomUser value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChatRoom = new EntityDeletionOrUpdateAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR IGNORE skips a row whose update would break a constraint rather than aborting
        // the statement; a room whose id is not stored matches no row and changes nothing.
        return "UPDATE OR IGNORE `ChatRoom` SET `id` = ?,`ref_no` = ?,`created_at` = ?,`created_by` = ?,`last_read_date` = ?,`last_message_sent_at` = ?,`last_message` = ?,`count_unread_messages` = ?,`state` = ?,`request_data` = ?,`reference_info` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final ChatRoom value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRefNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRefNo());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreatedAt());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedBy());
        }
        if (value.getUserReadState() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserReadState());
        }
        if (value.getLastMessageSentAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessageSentAt());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessage());
        }
        stmt.bindLong(8, value.getUnreadCount());
        stmt.bindLong(9, value.getState());
        final String _tmp;
        _tmp = __requestDataResponseConverter.toJson(value.getRequestData());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __referenceInfoConverter.toJson(value.getReferenceInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        // Placeholder 12 is the WHERE key and comes from the same getId() as placeholder 1, so the
        // update never moves a room to a different id.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getId());
        }
      }
    };
  }

  // Fills each room's user list; large key sets are queried in batches to stay under the bind argument limit.
  private void __fetchRelationshipChatRoomUsers(
      final ArrayMap<String, ArrayList<ChatRoomUser>> _map) {
    // Keys are room ids and values are empty lists made by the caller; this method fills those
    // lists in place, so the caller reads the users through its own map.
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Splits large maps into chunks of at most the bind limit: with the limit at 999, 2,100 keys
    // become recursive calls of 999, 999 and 102 keys. The chunks hold the caller's own list
    // objects, so filling a chunk fills the outer map too.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<ChatRoomUser>> _tmpInnerMap = new ArrayMap<String, ArrayList<ChatRoomUser>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once, then a new empty chunk is started and the counter reset
        // to 0.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipChatRoomUsers(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<ChatRoomUser>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Queries the last, partly filled chunk; when the key count is an exact multiple of the
      // limit, the counter is 0 here and nothing is left to send.
      if(_tmpIndex > 0) {
        __fetchRelationshipChatRoomUsers(_tmpInnerMap);
      }
      // Returning here keeps the oversized map from also being sent as one statement.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `chat_room_id`,`user_id`,`id` FROM `ChatRoomUsers` WHERE `chat_room_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one comma-separated ? per key; for example, three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per key; acquire takes a pooled query object that has room for that many
    // arguments.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Placeholders start at 1 and are bound in key-set iteration order; a null key binds NULL,
    // which IN never matches.
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "chat_room_id");
      // Returns early if the result has no key column; the fixed SELECT list above always names
      // it.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfChatRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_room_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      while (_cursor.moveToNext()) {
        // Each row is attached by its chat_room_id; a row whose key has no list in the map is
        // skipped.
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
          // id is not a constructor argument, so it is set afterwards from the integer column.
          _item_1 = new ChatRoomUser(_tmpChatRoomId,_tmpUserId);
          _item_1.setId(_cursor.getInt(_cursorIndexOfId));
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Room asks this for converters that must be supplied from outside; none are, because both
   * converters are created as fields of this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<ChatRoomExtended>> observeAll() {
    // hasMessages is 1 when count_unread_messages is above 0 and 0 otherwise, and only rows with
    // state 1 are kept. Take rooms A (unread 3, sent at "2"), B (unread 0, sent at "9") and C
    // (unread 1, sent at "5"): A and C have hasMessages 1 and come first, newest sent-at first,
    // giving C, A, B.
    final String _sql = "SELECT *, CASE WHEN count_unread_messages > 0 THEN 1 ELSE 0 END as hasMessages FROM ChatRoom WHERE state = 1 ORDER BY hasMessages DESC, last_message_sent_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ChatRoomUsers is watched as well because each result carries its room's users; the true flag
    // runs the callable in a transaction, so rooms and users are read from one state.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ChatRoomUsers","ChatRoom"}, true, new Callable<List<ChatRoomExtended>>() {
      @Override
      public List<ChatRoomExtended> call() throws Exception {
        // The explicit transaction keeps the room cursor and the user query below on one snapshot.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRefNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_no");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
            final int _cursorIndexOfLastReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_date");
            final int _cursorIndexOfLastMessageSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_sent_at");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
            final int _cursorIndexOfCountUnreadMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "count_unread_messages");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfRequestData = CursorUtil.getColumnIndexOrThrow(_cursor, "request_data");
            final int _cursorIndexOfReferenceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_info");
            // Maps each room id to its user list, filled in two steps: empty lists on the first
            // pass, users in __fetchRelationshipChatRoomUsers.
            final ArrayMap<String, ArrayList<ChatRoomUser>> _collectionChatRoomUsers = new ArrayMap<String, ArrayList<ChatRoomUser>>();
            while (_cursor.moveToNext()) {
              // The first pass only collects ids; rows that repeat an id share one list.
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<ChatRoomUser> _tmpChatRoomUsersCollection = _collectionChatRoomUsers.get(_tmpKey);
              if (_tmpChatRoomUsersCollection == null) {
                _tmpChatRoomUsersCollection = new ArrayList<ChatRoomUser>();
                _collectionChatRoomUsers.put(_tmpKey, _tmpChatRoomUsersCollection);
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext starts again at row
            // 0.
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
              _tmpRequestData = __requestDataResponseConverter.fromJson(_tmp);
              final ReferenceInfo _tmpReferenceInfo;
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfReferenceInfo)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfReferenceInfo);
              }
              _tmpReferenceInfo = __referenceInfoConverter.fromJson(_tmp_1);
              // Looks the list up by id again; if no entry is found, an empty list is used, so
              // chatRoomUsers is never null.
              ArrayList<ChatRoomUser> _tmpChatRoomUsersCollection_1 = _collectionChatRoomUsers.get(_cursor.getString(_cursorIndexOfId));
              if (_tmpChatRoomUsersCollection_1 == null) {
                _tmpChatRoomUsersCollection_1 = new ArrayList<ChatRoomUser>();
              }
              // The constructor takes the last message text before its sent-at time, the reverse
              // of the order in which the columns are read above.
              ChatRoomExtended _item = new ChatRoomExtended(_tmpId,_tmpRefNo,_tmpCreatedAt,_tmpCreatedBy,_tmpLastReadDate,_tmpLastMessage,_tmpLastMessageSentAt,_tmpCountUnreadMessages,_tmpState,_tmpRequestData,_tmpReferenceInfo);
              _item.chatRoomUsers = _tmpChatRoomUsersCollection_1;
              _result.add(_item);
            }
            // Marked successful only after every row is built; an exception skips this line and
            // the transaction ends without success.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // Sits in the outer finally so the transaction ends even when the query or the cursor
          // close throws.
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the pooled compiled DELETE, or a fresh one if the pooled one is in use;
    // release in the finally returns it after the transaction has ended.
    final SupportSQLiteStatement _stmt = deleteChatUserStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteChatUserStatement.release(_stmt);
    }
  }

  @Override
  public ChatRoom findById(String id) {
    final String _sql = "SELECT * FROM ChatRoom WHERE id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so a null id always returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRefNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfLastReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_date");
      final int _cursorIndexOfLastMessageSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_sent_at");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfCountUnreadMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "count_unread_messages");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRequestData = CursorUtil.getColumnIndexOrThrow(_cursor, "request_data");
      final int _cursorIndexOfReferenceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_info");
      final ChatRoom _result;
      // Only the first row is read; when no row matches, the result is null.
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
        _result = new ChatRoom(_tmpId,_tmpRefNo,_tmpCreatedAt,_tmpCreatedBy,_tmpLastReadDate,_tmpLastMessage,_tmpLastMessageSentAt,_tmpCountUnreadMessages,_tmpState,_tmpRequestData,_tmpReferenceInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released at once, unlike the LiveData queries, because nothing uses the statement after
      // this method returns.
      _statement.release();
    }
  }

  @Override
  public void deleteRooms() {
    __db.assertNotSuspendingTransaction();
    // This statement touches only ChatRoom; ChatReadStates and ChatRoomUsers rows stay as they
    // are.
    final SupportSQLiteStatement _stmt = deleteChatRoomStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteChatRoomStatement.release(_stmt);
    }
  }

  @Override
  public void deleteMessages() {
    __db.assertNotSuspendingTransaction();
    // Runs the DELETE on the ChatRoomUsers table, removing every room-user row.
    final SupportSQLiteStatement _stmt = deleteChatRoomUsersStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteChatRoomUsersStatement.release(_stmt);
    }
  }

  @Override
  public void deleteReadStates() {
    // Runs the interface's default clearAll body on this DAO inside one transaction, the same work
    // clearAll below does; any write calls it makes nest inside this transaction.
    __db.beginTransaction();
    try {
      ChatRoomDao.DefaultImpls.clearAll(ChatRoomDaoImpl.this);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUsers() {
    __db.assertNotSuspendingTransaction();
    // Runs the DELETE on the ChatMessage table.
    final SupportSQLiteStatement _stmt = deleteChatMessageStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteChatMessageStatement.release(_stmt);
    }
  }

  @Override
  public void deleteMessageLinks() {
    __db.assertNotSuspendingTransaction();
    // Runs the DELETE on ChatReadStates, emptying that table.
    final SupportSQLiteStatement _stmt = deleteChatReadStatesStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteChatReadStatesStatement.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    // Because the default body runs inside one transaction, if any of its steps throws,
    // endTransaction runs without success and the steps already run are rolled back.
    __db.beginTransaction();
    try {
      ChatRoomDao.DefaultImpls.clearAll(ChatRoomDaoImpl.this);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRooms(final List<? extends ChatRoom> rooms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each room is bound and inserted in turn; rooms whose key is already stored are skipped by
      // OR IGNORE without an error.
      __insertionAdapterOfChatRoom.insert(rooms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertReadStates(final List<ChatReadStates> states) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every read state in the list goes through the OR REPLACE insert; a state with readStateId
      // 0 is stored without an explicit key.
      __insertionAdapterOfChatReadStates.insert(states);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRoomUsers(final List<ChatRoomUser> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each room-user link in list order under the same transaction.
      __insertionAdapterOfChatRoomUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReadStates(final List<ChatReadStates> states) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per item, keyed by readStateId; an item whose id
      // matches no row changes nothing.
      __deletionAdapterOfChatReadStates.handleMultiple(states);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRoomUsers(final List<ChatRoomUser> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes one row per item by id; the chat_room_id and user_id of the items are not used.
      __deletionAdapterOfChatRoomUser.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRooms(final List<? extends ChatRoom> rooms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one UPDATE per room in list order; either all of them are kept or, if one throws,
      // none are.
      __updateAdapterOfChatRoom.handleMultiple(rooms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRoomsByIds(final List<String> roomIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _sb = StringUtil.newStringBuilder();
    // Deletes the ChatReadStates rows whose chat_room_id is in the list; this statement does not
    // touch ChatRoom rows.
    _sb.append("DELETE FROM ChatReadStates WHERE chat_room_id IN(");
    final int _inputSize = roomIds.size();
    // Adds one placeholder per id, and all ids go into this single statement with no batching; an
    // empty list gives IN(), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    // A new statement is compiled on each call because the number of placeholders changes with the
    // list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : roomIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessagesByRoomIds(final List<String> roomIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _sb = StringUtil.newStringBuilder();
    // Deletes the ChatRoomUsers rows for the given rooms, with the same placeholder and binding
    // rules as deleteRoomsByIds.
    _sb.append("DELETE FROM ChatRoomUsers WHERE chat_room_id IN(");
    final int _inputSize = roomIds.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : roomIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ChatRoom>> observeRooms() {
    final String _sql = "SELECT * FROM ChatRoom";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike observeAll, there is no state filter, no ordering and no transaction; only ChatRoom
    // is read and watched, and no users are attached.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ChatRoom"}, false, new Callable<List<ChatRoom>>() {
      @Override
      public List<ChatRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRefNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_no");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfLastReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_date");
          final int _cursorIndexOfLastMessageSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_sent_at");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
          final int _cursorIndexOfCountUnreadMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "count_unread_messages");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRequestData = CursorUtil.getColumnIndexOrThrow(_cursor, "request_data");
          final int _cursorIndexOfReferenceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_info");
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
            _tmpRequestData = ChatRoomDaoImpl.this.__requestDataResponseConverter.fromJson(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReferenceInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfReferenceInfo);
            }
            final ReferenceInfo _tmpReferenceInfo;
            _tmpReferenceInfo = ChatRoomDaoImpl.this.__referenceInfoConverter.fromJson(_tmp_1);
            _item = new ChatRoom(_tmpId,_tmpRefNo,_tmpCreatedAt,_tmpCreatedBy,_tmpLastReadDate,_tmpLastMessage,_tmpLastMessageSentAt,_tmpCountUnreadMessages,_tmpState,_tmpRequestData,_tmpReferenceInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the LiveData's callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<ChatRoom> getRoomsByIds(final Set<String> roomIds) {
    // Ids that are not stored produce no row, so the result can be shorter than the set, and its
    // order does not follow the set's.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ChatRoom WHERE id IN(");
    final int _inputSize = roomIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the set size, and placeholders are bound in the set's iteration
    // order.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : roomIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRefNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfLastReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_date");
      final int _cursorIndexOfLastMessageSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_sent_at");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfCountUnreadMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "count_unread_messages");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRequestData = CursorUtil.getColumnIndexOrThrow(_cursor, "request_data");
      final int _cursorIndexOfReferenceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_info");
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
        _item_1 = new ChatRoom(_tmpId,_tmpRefNo,_tmpCreatedAt,_tmpCreatedBy,_tmpLastReadDate,_tmpLastMessage,_tmpLastMessageSentAt,_tmpCountUnreadMessages,_tmpState,_tmpRequestData,_tmpReferenceInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatReadStates> getReadStatesByRoom(final String roomId) {
    final String _sql = "SELECT * FROM ChatReadStates WHERE chat_room_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null roomId binds NULL, so chat_room_id = NULL matches nothing and the result is an empty
    // list.
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_room_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfReadStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "readStateId");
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
        // readStateId is not a constructor argument; it is copied in through the setter just after
        // construction.
        _item = new ChatReadStates(_tmpChatRoomId,_tmpUserId,_tmpDate);
        final int _tmpReadStateId;
        _tmpReadStateId = _cursor.getInt(_cursorIndexOfReadStateId);
         _item.setReadStateId(_tmpReadStateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatRoomUser> getRoomUsersByRoom(final String roomId) {
    final String _sql = "SELECT * FROM ChatRoomUsers WHERE chat_room_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getReadStatesByRoom, a null roomId gives an empty list.
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_room_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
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
        // The integer id is applied after construction through setId.
        _item = new ChatRoomUser(_tmpChatRoomId,_tmpUserId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
         _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void syncAll(final List<? extends ChatRoom> rooms, final List<ChatReadStates> readStates,
      final List<ChatRoomUser> roomUsers) {
    __db.beginTransaction();
    try {
      // If the base method throws, setTransactionSuccessful is skipped and endTransaction rolls
      // back every write it made.
      super.syncAll(rooms, readStates, roomUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceRooms(final List<String> roomIds, final List<? extends ChatRoom> rooms,
      final List<ChatReadStates> readStates, final List<ChatRoomUser> roomUsers) {
    __db.beginTransaction();
    try {
      // The write methods of this class that the base method calls open their own transactions;
      // these nest inside this one and take effect only when this outer transaction is marked
      // successful.
      super.replaceRooms(roomIds, rooms, readStates, roomUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void applyDelta(final List<? extends ChatRoom> rooms, final List<ChatReadStates> readStates,
      final List<ChatReadStates> otherReadStates, final List<ChatRoomUser> roomUsers,
      final List<ChatRoomUser> otherRoomUsers) {
    __db.beginTransaction();
    try {
      // The base method applies all five lists as one unit: if it throws, nothing it wrote is
      // kept.
      super.applyDelta(rooms, readStates, otherReadStates, roomUsers, otherRoomUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
