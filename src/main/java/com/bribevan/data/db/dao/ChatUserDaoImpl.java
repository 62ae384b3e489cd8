package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.f0;
import androidx.room.r0;
import androidx.room.u0;

import com.bribevan.data.db.entities.ChatUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Access to the ChatUser table. Binds follow the column order of the SQL string, starting at
 * position 1.
 */
public final class ChatUserDaoImpl extends ChatUserDao {
  private final r0 __db;

  private final f0<ChatUserInfo> __insertionAdapterOfChatUserInfo;

  public ChatUserDaoImpl(r0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatUserInfo = new f0<ChatUserInfo>(__db) {
      @Override
      public String d() {
        // OR REPLACE swaps the whole stored row for the new one. A null name, surname or company
        // name therefore overwrites a stored value with NULL instead of keeping it.
        return "INSERT OR REPLACE INTO `ChatUser` (`id`,`user_name`,`surname`,`company_name`) VALUES (?,?,?,?)";
      }

      @Override
      public void g(c.x.a.f_2 stmt, final ChatUserInfo value) {
        if (value.getId() == null) {
          stmt.D(1);
        } else {
          stmt.s(1, value.getId());
        }
        if (value.getUserName() == null) {
          stmt.D(2);
        } else {
          stmt.s(2, value.getUserName());
        }
        if (value.getSurname() == null) {
          stmt.D(3);
        } else {
          stmt.s(3, value.getSurname());
        }
        if (value.getCompanyName() == null) {
          stmt.D(4);
        } else {
          stmt.s(4, value.getCompanyName());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * A user whose id is already stored replaces the old row in full.
   */
  @Override
  public void insertAll(final List<ChatUserInfo> users) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfChatUserInfo.h(users);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<ChatUserInfo>> observeAll() {
    final String _sql = "SELECT * FROM ChatUser";
    final u0 _statement = u0.e(_sql, 0);
    return __db.i().e(new String[] {"ChatUser"}, false, new Callable<List<ChatUserInfo>>() {
      @Override
      public List<ChatUserInfo> call() throws Exception {
        final Cursor _cursor = androidx.room.c1.c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
          final int _cursorIndexOfUserName = androidx.room.c1.b_2.e(_cursor, "user_name");
          final int _cursorIndexOfSurname = androidx.room.c1.b_2.e(_cursor, "surname");
          final int _cursorIndexOfCompanyName = androidx.room.c1.b_2.e(_cursor, "company_name");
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.P();
      }
    });
  }

  @Override
  public List<ChatUserInfo> getByRoom(final String roomId) {
    final String _sql = "SELECT * FROM ChatUser WHERE id IN(SELECT user_id FROM ChatRoomUsers WHERE chat_room_id = ?)";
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
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfUserName = androidx.room.c1.b_2.e(_cursor, "user_name");
      final int _cursorIndexOfSurname = androidx.room.c1.b_2.e(_cursor, "surname");
      final int _cursorIndexOfCompanyName = androidx.room.c1.b_2.e(_cursor, "company_name");
      // No matching rows give an empty list, not null.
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
      _cursor.close();
      _statement.P();
    }
  }
}
