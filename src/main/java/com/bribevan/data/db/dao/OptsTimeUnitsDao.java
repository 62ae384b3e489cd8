/*
 * Reads and writes the OptsTimeUnits table of time unit codes and names. insertAll stores rows
 * with one reusable insert-or-replace statement, and deleteAll removes every row. getByKeys
 * fetches the rows whose code is in a given list, and observeAll yields a LiveData list that is
 * refreshed when the table changes. Each read builds OptsTimeUnits from the code and name and then
 * assigns the id. Writes run in their own transactions, and replaceAll wraps the inherited
 * replaceAll in one transaction.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.OptsTimeUnits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class OptsTimeUnitsDao extends OrderListDao {
  private final RoomDatabase database;

  /**
   * Holds the compiled insert statement, so each entity in a batch only needs its values bound.
   */
  private final EntityInsertionAdapter<OptsTimeUnits> timeUnitsInsertionAdapter;

  /**
   * Reused by deleteAll, which takes it with acquire and gives it back with release once the
   * transaction ends.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public OptsTimeUnitsDao(RoomDatabase database) {
    this.database = database;
    this.timeUnitsInsertionAdapter = new EntityInsertionAdapter<OptsTimeUnits>(database) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL, so an unsaved entity is inserted without an explicit id.
        // OR REPLACE lets a row that collides with an existing key replace it rather than abort
        // the batch.
        return "INSERT OR REPLACE INTO `OptsTimeUnits` (`time_unit_code`,`time_unit_name`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OptsTimeUnits entity) {
        // Nulls are bound explicitly because bindString does not accept null.
        if (entity.getTimeUnitCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTimeUnitCode());
        }
        if (entity.getTimeUnitName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTimeUnitName());
        }
        statement.bindLong(3, entity.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM OptsTimeUnits";
        return query;
      }
    };
  }

  /**
   * No type converters are needed, since the columns hold only strings and ints.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The statement is released only after endTransaction, inside finally, so it returns to the
    // shared slot whether the delete succeeds or throws.
    final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(stmt);
    }
  }

  @Override
  public List<OptsTimeUnits> getByKeys(List<String> keys) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder per key keeps the query parameterised. For three keys the SQL ends in
    // IN(?,?,?), and the loop binds them at indices 1 to 3 in list order.
    _stringBuilder.append("Select * FROM OptsTimeUnits WHERE time_unit_code IN(");
    final int _inputSize = keys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : keys) {
      // A null key binds NULL and so finds nothing, since NULL is never equal to a column value
      // under IN.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Looked up by name with a throw on absence, so a renamed column fails loudly rather than
      // yielding wrong data.
      final int _cursorIndexOfTimeUnitCode = CursorUtil.getColumnIndexOrThrow(_cursor, "time_unit_code");
      final int _cursorIndexOfTimeUnitName = CursorUtil.getColumnIndexOrThrow(_cursor, "time_unit_name");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<OptsTimeUnits> _result = new ArrayList<OptsTimeUnits>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpTimeUnitCode;
        if (_cursor.isNull(_cursorIndexOfTimeUnitCode)) {
          _tmpTimeUnitCode = null;
        } else {
          _tmpTimeUnitCode = _cursor.getString(_cursorIndexOfTimeUnitCode);
        }
        final String _tmpTimeUnitName;
        if (_cursor.isNull(_cursorIndexOfTimeUnitName)) {
          _tmpTimeUnitName = null;
        } else {
          _tmpTimeUnitName = _cursor.getString(_cursorIndexOfTimeUnitName);
        }
        // The id is not a constructor argument, so it is copied from the cursor with setId after
        // construction.
        final OptsTimeUnits _item_1 = new OptsTimeUnits(_tmpTimeUnitCode, _tmpTimeUnitName);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this query is used once, whereas observeAll must keep its query
      // alive across re-runs.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<OptsTimeUnits>> observeAll() {
    final String _sql = "Select * FROM OptsTimeUnits";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Ties the LiveData to the OptsTimeUnits table, so any write to it triggers a new run of call.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"OptsTimeUnits"}, false, new Callable<List<OptsTimeUnits>>() {
      @Override
      public List<OptsTimeUnits> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfTimeUnitCode = CursorUtil.getColumnIndexOrThrow(_cursor, "time_unit_code");
          final int _cursorIndexOfTimeUnitName = CursorUtil.getColumnIndexOrThrow(_cursor, "time_unit_name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<OptsTimeUnits> _result = new ArrayList<OptsTimeUnits>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpTimeUnitCode;
            if (_cursor.isNull(_cursorIndexOfTimeUnitCode)) {
              _tmpTimeUnitCode = null;
            } else {
              _tmpTimeUnitCode = _cursor.getString(_cursorIndexOfTimeUnitCode);
            }
            final String _tmpTimeUnitName;
            if (_cursor.isNull(_cursorIndexOfTimeUnitName)) {
              _tmpTimeUnitName = null;
            } else {
              _tmpTimeUnitName = _cursor.getString(_cursorIndexOfTimeUnitName);
            }
            final OptsTimeUnits _item = new OptsTimeUnits(_tmpTimeUnitCode, _tmpTimeUnitName);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query outlives each single run and is released only when this callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(List<OptsTimeUnits> created) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The whole list is written in one transaction, so either every row is stored or, if any
      // insert throws, none are.
      this.timeUnitsInsertionAdapter.insert(created);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void replaceAll(List<OptsTimeUnits> item) {
    // The inherited replaceAll runs inside this transaction, so its work is committed only if it
    // completes without an exception.
    this.database.beginTransaction();
    try {
      super.replaceAll(item);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
