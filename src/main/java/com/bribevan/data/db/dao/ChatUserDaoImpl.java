/*
 * Saves chat users to the ChatUser table and reads them back through Room. insertAll writes a
 * whole batch in one transaction, binding each ChatUserInfo's four fields to an insert-or-replace
 * statement. observeAll returns a LiveData that reruns its query each time the ChatUser table
 * changes. getByRoom runs a one-off query for the users linked to a room through ChatRoomUsers.
 * Both readers find the column indexes by name once, then build one ChatUserInfo per row from
 * nullable strings.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.ChatUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ChatUserDaoImpl extends ChatUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatUserInfo> __insertionAdapterOfChatUserInfo;

  public ChatUserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The statement is INSERT OR REPLACE, so a row that conflicts with an existing one on a unique
    // key overwrites it instead of failing the batch.
    this.__insertionAdapterOfChatUserInfo = new EntityInsertionAdapter<ChatUserInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ChatUser` (`id`,`user_name`,`surname`,`company_name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final ChatUserInfo value) {
        // Placeholders are 1-based and follow the column list order id, user_name, surname,
        // company_name. Each null field is bound as SQL NULL rather than passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSurname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSurname());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompany());
        }
      }
    };
  }

  /**
   * An empty list means no type converters are needed, because every column maps directly to a
   * String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<ChatUserInfo> users) {
    // The transaction makes the batch all-or-nothing. If insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row already written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatUserInfo.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ChatUserInfo>> observeAll() {
    final String _sql = "SELECT * FROM ChatUser";
    // This statement takes no arguments and is created once per LiveData. Every rerun of the
    // callable reuses it, and it is only released when the callable itself is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs off the main thread while the LiveData is observed, and runs again
    // whenever the invalidation tracker reports a write to ChatUser.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ChatUser"}, false, new Callable<List<ChatUserInfo>>() {
      @Override
      public List<ChatUserInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          // The list is sized to the row count, so an empty table yields an empty list, never
          // null.
          final List<ChatUserInfo> _result = new ArrayList<ChatUserInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatUserInfo _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpUser_name;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUser_name = null;
            } else {
              _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpSurname;
            if (_cursor.isNull(_cursorIndexOfSurname)) {
              _tmpSurname = null;
            } else {
              _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
            }
            final String _tmpCompany_name;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompany_name = null;
            } else {
              _tmpCompany_name = _cursor.getString(_cursorIndexOfCompanyName);
            }
            // Constructor arguments follow the column order id, user_name, surname, company_name.
            _item = new ChatUserInfo(_tmpId,_tmpUser_name,_tmpSurname,_tmpCompany_name);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ChatUserInfo> getByRoom(final String roomId) {
    // The subquery keeps ChatUser rows whose id appears as user_id for this room. A user listed
    // twice for the room still comes back once, and an unknown room gives an empty list. A null
    // roomId binds NULL, and "chat_room_id = NULL" is never true, so that case also returns an
    // empty list.
    final String _sql = "SELECT * FROM ChatUser WHERE id IN(SELECT user_id FROM ChatRoomUsers WHERE chat_room_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // The query runs on the calling thread, so that thread blocks until the result is ready.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final List<ChatUserInfo> _result = new ArrayList<ChatUserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatUserInfo _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpUser_name;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUser_name = null;
        } else {
          _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpSurname;
        if (_cursor.isNull(_cursorIndexOfSurname)) {
          _tmpSurname = null;
        } else {
          _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        }
        final String _tmpCompany_name;
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _tmpCompany_name = null;
        } else {
          _tmpCompany_name = _cursor.getString(_cursorIndexOfCompanyName);
        }
        _item = new ChatUserInfo(_tmpId,_tmpUser_name,_tmpSurname,_tmpCompany_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike observeAll, this method closes the cursor and releases the statement back to the
      // pool after every call, including when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
