/*
 * Stores chat messages in a Room-managed SQLite table and reads them back. Two insertion adapters
 * share one seven-column INSERT layout and differ only in their conflict clause: single inserts
 * replace a conflicting row, batch inserts keep the stored one. Each write runs inside a
 * transaction that commits only when setTransactionSuccessful is reached before endTransaction, so
 * an exception rolls back the whole call. Reads map cursor rows back into ChatMessage objects by
 * column name. They return either one list of messages flagged need_sync or paging factories for
 * one room, which can also be narrowed by a LIKE pattern on content.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.paging.DataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends ChatMessageDao rather than implementing it, which lets syncMessages call the parent's
 * body through super and wrap it in a transaction.
 */
public final class ChatMessageDaoImpl extends ChatMessageDao {
  /**
   * Shared handle that every method uses to begin and end transactions, compile statements and run
   * queries.
   */
  private final RoomDatabase __db;

  // Replaces an existing row with the same id
  private final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage;

  // Keeps an existing row with the same id
  private final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage_1;

  /**
   * Both adapters are built against the same database and bind the same seven values in the same
   * order; any change to the column list must be made in both adapters and in all three row
   * mappers below.
   */
  public ChatMessageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are filled by position. The column order in the SQL and the position numbers in
    // bind() must change together, or values land in the wrong columns.
    this.__insertionAdapterOfChatMessage = new EntityInsertionAdapter<ChatMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ChatMessage` (`id`,`chat_room_id`,`user_id`,`sent_at`,`content`,`sync_id`,`need_sync`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ChatMessage value) {
        // Each nullable string column is bound with bindNull when its getter returns null instead
        // of passing null to bindString, so a message with missing fields still inserts, with NULL
        // in those columns.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getRoomId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getRoomId());
        }
        // getSenderId() feeds the user_id column; the readers below map user_id back into the same
        // constructor position.
        if (value.getSenderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSenderId());
        }
        if (value.getSentAt() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSentAt());
        }
        if (value.getContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getContent());
        }
        if (value.getSyncId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSyncId());
        }
        // The boolean from isSynced() is stored in need_sync as an integer, true as 1 and false as
        // 0; the readers turn any nonzero value back into true.
        final int _tmp = value.isSynced() ? 1 : 0;
        statement.bindLong(7, _tmp);
      }
    };
    this.__insertionAdapterOfChatMessage_1 = new EntityInsertionAdapter<ChatMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `ChatMessage` (`id`,`chat_room_id`,`user_id`,`sent_at`,`content`,`sync_id`,`need_sync`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ChatMessage value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getRoomId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getRoomId());
        }
        if (value.getSenderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSenderId());
        }
        if (value.getSentAt() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSentAt());
        }
        if (value.getContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getContent());
        }
        if (value.getSyncId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSyncId());
        }
        // Same 1/0 encoding as the REPLACE adapter, so rows written by either adapter read back
        // the same way.
        final int _tmp = value.isSynced() ? 1 : 0;
        statement.bindLong(7, _tmp);
      }
    };
  }

  @Override
  public void insert(final ChatMessage chatMessage) {
    // Room's guard against running this blocking write inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Uses the REPLACE adapter, so a stored row that conflicts with this message is overwritten
      // by it.
      this.__insertionAdapterOfChatMessage.insert(chatMessage);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Uses the IGNORE adapter: messages whose id is already stored are skipped while the rest are
   * written, and if the list itself repeats an id the first copy is kept and later copies are
   * dropped.
   */
  @Override
  public void insertAll(final List<ChatMessage> chatMessages) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // All rows go in under one transaction, so an exception on any row also undoes the rows
      // already written in this call.
      this.__insertionAdapterOfChatMessage_1.insert(chatMessages);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteByIds(final List<String> ids) {
    this.__db.assertNotSuspendingTransaction();
    // The SQL is built per call with one placeholder per id; for example, three ids give "IN
    // (?,?,?)", and they are bound from index 1 in list order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ChatMessage WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id binds NULL, which never equals a stored id under IN, so it deletes nothing and
      // the other ids are still matched.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction begins; only the delete itself
    // runs inside it.
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  // Runs the base implementation inside a single transaction
  @Override
  public void syncMessages(final List<String> deletedIds, final List<ChatMessage> upsert) {
    this.__db.beginTransaction();
    try {
      // If the parent's body throws, setTransactionSuccessful is skipped and endTransaction rolls
      // back every change it made.
      super.syncMessages(deletedIds, upsert);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<ChatMessage> getAll() {
    // Only rows whose need_sync value is nonzero pass the WHERE test; rows holding 0 or NULL are
    // left out.
    final String _sql = "SELECT * FROM ChatMessage WHERE need_sync";
    // acquire takes a query object from Room's pool with room for zero arguments; the release in
    // the finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // The query runs outside a transaction and reads whatever is committed at that moment.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per call, so the column order of SELECT * does
      // not matter; a missing column throws before any row is read.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_room_id");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_id");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "need_sync");
      // The list is presized to the cursor's row count, so it holds exactly one entry per matching
      // row.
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
        // need_sync is read as an int and any nonzero value becomes true, the reverse of the
        // adapters' 1/0 binding.
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp != 0;
        _result.add(new ChatMessage(_tmpMessageId, _tmpRoomId, _tmpSenderId, _tmpSentAt, _tmpContent, _tmpSyncId, _tmpIsSynced));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, ChatMessage> getPagedByRoom(final String roomId) {
    // sent_at is stored and sorted as text, so newest-first holds only if the stored strings sort
    // lexically; for example, "9" sorts after "10".
    final String _sql = "SELECT * FROM ChatMessage WHERE chat_room_id = ? ORDER BY sent_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null roomId binds NULL, and chat_room_id = NULL is never true, so the pages come back
    // empty.
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // roomId is bound once, above. Every source created by create() reuses that same statement, so
    // paging a different room needs a new factory.
    return new DataSource.Factory<Integer, ChatMessage>() {
      @Override
      public LimitOffsetDataSource<ChatMessage> create() {
        // LimitOffsetDataSource runs the bound query one page at a time with a limit and an
        // offset, and is given the ChatMessage table so a change to it invalidates the source and
        // a new one is created.
        return new LimitOffsetDataSource<ChatMessage>(__db, _statement, false, true, "ChatMessage") {
          @Override
          protected List<ChatMessage> convertRows(final Cursor _cursor) {
            // Each page gets its own cursor, so column positions are looked up again here; this
            // mapping must stay in step with the one in getAll.
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_room_id");
            final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_id");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "need_sync");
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
              // Nonzero need_sync becomes true, matching the 1/0 encoding used on insert.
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
  public DataSource.Factory<Integer, ChatMessage> getPagedByRoomAndUser(final String roomId, final String query) {
    // Filters on content, not on the sender: query is used as a LIKE pattern exactly as given, so
    // callers supply any wildcards; "%lunch%" matches content containing lunch, while "lunch"
    // alone matches only content equal to it, with SQLite's default LIKE ignoring ASCII case.
    final String _sql = "SELECT * FROM ChatMessage WHERE chat_room_id = ? AND content LIKE ? ORDER BY sent_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // Argument positions follow the order of the ? marks in the SQL: the room at 1, the pattern at
    // 2.
    _argIndex = 2;
    // A null pattern binds NULL, and LIKE NULL is never true, so no rows match.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Both values are fixed when this method is called, so searching with a new term needs a new
    // call and a new factory.
    return new DataSource.Factory<Integer, ChatMessage>() {
      @Override
      public LimitOffsetDataSource<ChatMessage> create() {
        // The pattern filter is applied inside the paged query, so page sizes and offsets count
        // only matching rows.
        return new LimitOffsetDataSource<ChatMessage>(__db, _statement, false, true, "ChatMessage") {
          @Override
          protected List<ChatMessage> convertRows(final Cursor _cursor) {
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_room_id");
            final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_id");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "need_sync");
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
              // Same need_sync mapping as getAll: nonzero becomes true.
              _tmpIsSynced = _tmp != 0;
              _result.add(new ChatMessage(_tmpMessageId, _tmpRoomId, _tmpSenderId, _tmpSentAt, _tmpContent, _tmpSyncId, _tmpIsSynced));
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns an empty list because every column binds as a string, apart from need_sync, which
   * binds as a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
