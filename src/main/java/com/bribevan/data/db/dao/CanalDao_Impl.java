/*
 * Room data access for the Canal table: a prepared insert-or-replace writes lists of Canal
 * objects, a shared delete statement clears the table, and getAll reads every row back into Canal
 * objects. Each write runs inside one database transaction that ends in a finally block. Each read
 * acquires a pooled query, walks a cursor, and releases both in finally.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.Canal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CanalDao_Impl extends CanalDao {
  private final RoomDatabase database;

  /**
   * On a conflict with an existing row's primary key or unique constraint, SQLite's OR REPLACE
   * deletes the old row and inserts the new one. Re-inserting a Canal with a stored id therefore
   * overwrites it instead of failing.
   */
  private final EntityInsertionAdapter<Canal> insertionAdapter;

  private final SharedSQLiteStatement deleteAdapter;

  public CanalDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Canal>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Canal` (`id`,`canal_name`,`days`,`length`,`speed_limit`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Canal value) {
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
        // The three doubles go to the columns days, length and speed_limit in this order, and
        // getAll reads each back from the same column into the same constructor position, so a
        // round trip keeps every value in place.
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        stmt.bindDouble(5, value.getAltitude());
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM Canal";
      }
    };
  }

  /**
   * No type converters are needed because every bound column is a string or a double.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<Canal> canals) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(canals);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void replaceAll(List<Canal> canals) {
    // The inherited replaceAll runs inside one transaction, so its writes through this database on
    // this thread commit together, or are rolled back if it throws before
    // setTransactionSuccessful.
    database.beginTransaction();
    try {
      super.replaceAll(canals);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // Obtained before database.beginTransaction(), and passed back through release in finally
    // after endTransaction(), even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    database.beginTransaction();
    try {
      // Removes every row in the table; the returned row count is discarded.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }

  @Override
  public List<Canal> getAll() {
    final String _sql = "SELECT * FROM Canal";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name, so the column order returned by SELECT * does not matter, and
      // getColumnIndexOrThrow fails at once if a column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "canal_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "speed_limit");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<Canal> _result = new ArrayList<Canal>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Canal _item;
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
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item = new Canal(_tmpId,_tmpName,_tmpLatitude,_tmpLongitude,_tmpAltitude);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
