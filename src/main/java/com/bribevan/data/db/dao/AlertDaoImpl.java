/*
 * Stores and watches TimeContract rows in Room's TimeContract table. insertAll writes a whole list
 * through one reusable insert statement inside a transaction. observeAll returns LiveData that
 * reruns a SELECT of every row each time Room reports the table changed. Both work on the one
 * RoomDatabase passed to the constructor.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.TimeContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AlertDaoImpl implements AlertDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TimeContract> __insertionAdapterOfTimeContract;

  public AlertDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id to placeholder 1 and contract_name to placeholder 2, matching the column list in
    // the SQL; a null getter value is written as SQL NULL. With INSERT OR REPLACE, a row that
    // conflicts on a key is overwritten instead of raising an error.
    this.__insertionAdapterOfTimeContract = new EntityInsertionAdapter<TimeContract>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TimeContract` (`id`,`contract_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeContract value) {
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
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<TimeContract> timeContracts) {
    // Room check that rejects this blocking call while a suspending transaction is running.
    __db.assertNotSuspendingTransaction();
    // The whole list commits or rolls back as one: if insert throws partway, endTransaction runs
    // without setTransactionSuccessful and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimeContract.insert(timeContracts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TimeContract>> observeAll() {
    final String _sql = "SELECT * FROM TimeContract";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs the query outside a transaction; the callable runs again on every
    // TimeContract invalidation, so observers get a fresh full list each time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TimeContract"}, false, new Callable<List<TimeContract>>() {
      @Override
      public List<TimeContract> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_name");
          // Pre-sized from the row count; an empty table gives an empty list, never null.
          final List<TimeContract> _result = new ArrayList<TimeContract>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TimeContract _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new TimeContract(_tmpId,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every rerun of call() reuses the same query object, so it goes back to Room's pool only
        // when the callable itself is garbage collected.
        _statement.release();
      }
    });
  }
}
