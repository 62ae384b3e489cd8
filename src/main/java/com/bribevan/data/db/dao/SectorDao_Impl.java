/*
 * Room data access for the Sector table through the PortDao interface, with id and sector_name
 * columns. insertAll stores a list with insert-or-replace in one transaction. getAll and
 * findByCode return rows sorted by sector_name, mapping each cursor row to a Sector by column name
 * and closing the cursor and releasing the pooled query in finally.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.Sector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SectorDao_Impl implements PortDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Sector> insertionAdapter;

  public SectorDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Sector>(database) {
      @Override
      public String createQuery() {
        // A Sector that clashes with a stored row's key or unique value replaces that row.
        return "INSERT OR REPLACE INTO `Sector` (`id`,`sector_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sector value) {
        // Null strings are bound as SQL NULL.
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
  public void insertAll(List<Sector> sectors) {
    // database.endTransaction() is in finally, so it runs even if insert throws.
    // setTransactionSuccessful() is reached only after all rows are written.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(sectors);
      // insert executes the prepared statement once per element; an empty list still opens and
      // commits an empty transaction.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Sector> getAll() {
    // ORDER BY sector_name sorts ascending with SQLite's default BINARY collation. Rows with a
    // NULL name come first, and uppercase names sort before lowercase ones, so "Zeta" comes before
    // "alpha".
    final String _sql = "SELECT * FROM Sector ORDER BY sector_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSectorName = CursorUtil.getColumnIndexOrThrow(_cursor, "sector_name");
      // Sized from the row count; an empty table gives an empty list.
      final List<Sector> _result = new ArrayList<Sector>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sector _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSectorName;
        if (_cursor.isNull(_cursorIndexOfSectorName)) {
          _tmpSectorName = null;
        } else {
          _tmpSectorName = _cursor.getString(_cursorIndexOfSectorName);
        }
        _item = new Sector(_tmpId,_tmpSectorName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release hands the query back to Room's shared pool, so it happens after the cursor is
      // closed and the query is not used again.
      _statement.release();
    }
  }

  @Override
  public List<Sector> findByCode(String sectorName) {
    // sectorName is the full LIKE pattern: "east%" matches "Eastern" and "EAST" because LIKE
    // ignores ASCII case by default, and a pattern without wildcards matches only equal names.
    // Results keep the same ordering as getAll.
    final String _sql = "SELECT * FROM Sector WHERE sector_name LIKE ? ORDER BY sector_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null sectorName binds NULL, and LIKE NULL is never true, so the result is empty.
    if (sectorName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sectorName);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSectorName = CursorUtil.getColumnIndexOrThrow(_cursor, "sector_name");
      final List<Sector> _result = new ArrayList<Sector>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sector _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSectorName;
        if (_cursor.isNull(_cursorIndexOfSectorName)) {
          _tmpSectorName = null;
        } else {
          _tmpSectorName = _cursor.getString(_cursorIndexOfSectorName);
        }
        _item = new Sector(_tmpId,_tmpSectorName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and _statement.release() is called even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
