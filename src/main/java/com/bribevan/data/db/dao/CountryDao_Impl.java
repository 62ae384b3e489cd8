/*
 * Maps Country2 objects to and from the four text columns of the Country table through Room, and
 * every method returns its result directly rather than through LiveData. The constructor builds
 * one insertion adapter whose bind order (id, name, code, continent) matches the placeholders of
 * its INSERT OR REPLACE, and insertAll sends a whole list through it inside one transaction.
 * getAll and findByCode each run a one-time query, find the columns by name and rebuild Country2
 * objects field by field. Both close the cursor and release the pooled query in finally.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.Country2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CountryDao_Impl implements PlaceDao {
  private final RoomDatabase __db;

  /**
   * Shared by every insertAll call; it binds each Country2 into the prepared statement and turns
   * null strings into SQL NULL.
   */
  private final EntityInsertionAdapter<Country2> __insertionAdapterOfCountry2;

  public CountryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountry2 = new EntityInsertionAdapter<Country2>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Country2 entity) {
        // Every nullable getter is checked first because bindString does not accept null, so a
        // null field is stored as NULL instead.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCode());
        }
        if (entity.getContinent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getContinent());
        }
      }

      @Override
      public String createQuery() {
        // Placeholders 1 to 4 follow the bind calls above. With OR REPLACE, a row that clashes on
        // a unique or primary key is removed and the new one written, so inserting an existing
        // country overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `Country` (`id`,`country_name`,`country_code`,`country_continent`) VALUES (?,?,?,?)";
      }
    };
  }

  @Override
  public void insertAll(List<Country2> countries) {
    // Room check that rejects this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If any row throws, endTransaction runs without
    // setTransactionSuccessful and every row from this call is rolled back; an empty list commits
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountry2.insert(countries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Country2> getAll() {
    final String _sql = "SELECT * FROM Country";
    // Pooled query object with zero bind arguments; it is handed back in finally so the pool can
    // reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter, and a
      // missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfContinent = CursorUtil.getColumnIndexOrThrow(_cursor, "country_continent");
      // Sized from the row count. An empty table yields an empty list, never null.
      final List<Country2> _result = new ArrayList<Country2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Country2 _item;
        final String _tmpId;
        // NULL columns become null fields explicitly rather than depending on how getString
        // handles NULL.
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
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpContinent;
        if (_cursor.isNull(_cursorIndexOfContinent)) {
          _tmpContinent = null;
        } else {
          _tmpContinent = _cursor.getString(_cursorIndexOfContinent);
        }
        _item = new Country2(_tmpId,_tmpName,_tmpCode,_tmpContinent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs on every exit path, including an exception thrown while mapping rows; the cursor is
      // closed before the query object goes back to the pool.
      _statement.release();
    }
  }

  @Override
  public List<Country2> findByCode(String code) {
    // The argument is compared with the country_name column using LIKE, so it acts as a pattern: %
    // and _ are wildcards, and ASCII letters match regardless of case. For example, "fr%" matches
    // any name starting with "Fr".
    final String _sql = "SELECT * FROM Country WHERE country_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      // A null argument binds NULL, and LIKE NULL is never true, so the result is then an empty
      // list.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfContinent = CursorUtil.getColumnIndexOrThrow(_cursor, "country_continent");
      final List<Country2> _result = new ArrayList<Country2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Country2 _item;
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
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpContinent;
        if (_cursor.isNull(_cursorIndexOfContinent)) {
          _tmpContinent = null;
        } else {
          _tmpContinent = _cursor.getString(_cursorIndexOfContinent);
        }
        _item = new Country2(_tmpId,_tmpName,_tmpCode,_tmpContinent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every field maps to a plain string column.
    return Collections.emptyList();
  }
}
