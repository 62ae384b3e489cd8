/*
 * Room data access for the CargoType table through the ContactDao interface. insertAll writes a
 * list with insert-or-replace in one transaction, findByRoomId returns rows whose cargo_type_name
 * matches a LIKE pattern, and getAll returns every row. Both reads bind any parameters to a pooled
 * query, map cursor rows to CargoType objects by column name, and release the cursor and query in
 * finally.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.CargoType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CargoTypeDao_Impl implements ContactDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<CargoType> insertionAdapter;

  public CargoTypeDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<CargoType>(database) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing key or unique value replaces the stored row rather
        // than raising an error.
        return "INSERT OR REPLACE INTO `CargoType` (`id`,`cargo_type_name`,`details`,`packing`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CargoType value) {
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
        // The int packing count is widened to a long for the details column, and both readers read
        // it back with getInt.
        stmt.bindLong(3, value.getPackingCount());
        // A null packing JSON string is stored as SQL NULL and read back as null.
        if (value.getPackingJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPackingJson());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<CargoType> cargoTypes) {
    database.assertNotSuspendingTransaction();
    // database.endTransaction() is in finally, so it runs even if insert throws.
    // setTransactionSuccessful() is reached only after all rows are written.
    database.beginTransaction();
    try {
      // insert binds and executes the prepared statement once per list element; an empty list
      // writes nothing but still opens and commits a transaction.
      insertionAdapter.insert(cargoTypes);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<CargoType> findByRoomId(String name) {
    // The argument is the whole LIKE pattern, so callers add their own wildcards. Because SQLite
    // LIKE ignores ASCII case by default, "gr%" matches "Grain", while "gr" alone matches only a
    // name equal to gr in any case.
    final String _sql = "SELECT * FROM CargoType WHERE cargo_type_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Binding null makes the condition LIKE NULL, which is never true, so a null name returns an
    // empty list.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "cargo_type_name");
      final int _cursorIndexOfPackingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
      final int _cursorIndexOfPackingJson = CursorUtil.getColumnIndexOrThrow(_cursor, "packing");
      // Sized to the cursor's row count; no match gives an empty list.
      final List<CargoType> _result = new ArrayList<CargoType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CargoType _item;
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
        final int _tmpPackingCount;
        _tmpPackingCount = _cursor.getInt(_cursorIndexOfPackingCount);
        final String _tmpPackingJson;
        if (_cursor.isNull(_cursorIndexOfPackingJson)) {
          _tmpPackingJson = null;
        } else {
          _tmpPackingJson = _cursor.getString(_cursorIndexOfPackingJson);
        }
        _item = new CargoType(_tmpId,_tmpName,_tmpPackingCount,_tmpPackingJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and _statement.release() is called even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CargoType> getAll() {
    final String _sql = "SELECT * FROM CargoType";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Uses the same column lookup and row mapping as findByRoomId but has no WHERE clause, so
      // every stored cargo type is returned in the order SQLite yields them.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "cargo_type_name");
      final int _cursorIndexOfPackingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
      final int _cursorIndexOfPackingJson = CursorUtil.getColumnIndexOrThrow(_cursor, "packing");
      final List<CargoType> _result = new ArrayList<CargoType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CargoType _item;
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
        final int _tmpPackingCount;
        _tmpPackingCount = _cursor.getInt(_cursorIndexOfPackingCount);
        final String _tmpPackingJson;
        if (_cursor.isNull(_cursorIndexOfPackingJson)) {
          _tmpPackingJson = null;
        } else {
          _tmpPackingJson = _cursor.getString(_cursorIndexOfPackingJson);
        }
        _item = new CargoType(_tmpId,_tmpName,_tmpPackingCount,_tmpPackingJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
