/*
 * Room data access for the PhoneCode table, exposed through the TripDao interface; each row holds
 * a code string and a country_id string. insertAll writes a list with insert-or-replace in one
 * transaction, and getAll returns every row. findByCode, findByOwner and findByRange filter with
 * LIKE on code, on country_id, or on both. Each reader binds its arguments to a pooled query, maps
 * cursor rows to PhoneCode objects by column name, and closes the cursor and releases the query in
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

import com.bribevan.data.db.entities.PhoneCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PhoneCodeDao_Impl implements TripDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PhoneCode> insertionAdapter;

  public PhoneCodeDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PhoneCode>(database) {
      @Override
      public String createQuery() {
        // A PhoneCode that conflicts with a stored row's key or unique value replaces that row
        // instead of failing the batch.
        return "INSERT OR REPLACE INTO `PhoneCode` (`code`,`country_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneCode value) {
        // A null code or country id is stored as SQL NULL.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getCountryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountryId());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<PhoneCode> findByCode(String code) {
    // The argument is the complete LIKE pattern for code: "44" matches only that exact code, "4%"
    // matches every code starting with 4, and "_" stands for any single character.
    final String _sql = "SELECT * FROM PhoneCode WHERE code LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument binds NULL, and code LIKE NULL is never true, so the list comes back empty.
    if (code == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, code);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_id");
      // Sized from the cursor's row count; zero matches yield an empty list.
      final List<PhoneCode> _result = new ArrayList<PhoneCode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneCode _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpCountryId;
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountryId = null;
        } else {
          _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
        }
        _item = new PhoneCode(_tmpCode,_tmpCountryId);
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
  public void insertAll(List<PhoneCode> phoneCodes) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Each element is bound and executed in turn inside the one transaction, so a failure
      // partway leaves none of the list written.
      insertionAdapter.insert(phoneCodes);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<PhoneCode> findByRange(String owner, String keyString) {
    // Both conditions must hold. Placeholder 1 is country_id and placeholder 2 is code, so owner
    // is bound first and keyString second; swapping the arguments would search each column with
    // the other column's pattern.
    final String _sql = "SELECT * FROM PhoneCode WHERE country_id LIKE ? and code LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // If either argument is null its LIKE is never true, so the whole AND fails and no rows are
    // returned.
    if (owner == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, owner);
    }
    if (keyString == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, keyString);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_id");
      final List<PhoneCode> _result = new ArrayList<PhoneCode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneCode _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpCountryId;
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountryId = null;
        } else {
          _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
        }
        _item = new PhoneCode(_tmpCode,_tmpCountryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PhoneCode> getAll() {
    // There is no WHERE or ORDER BY, so every stored phone code comes back in the order SQLite
    // scans the table.
    final String _sql = "SELECT * FROM PhoneCode";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_id");
      final List<PhoneCode> _result = new ArrayList<PhoneCode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneCode _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpCountryId;
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountryId = null;
        } else {
          _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
        }
        _item = new PhoneCode(_tmpCode,_tmpCountryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PhoneCode> findByOwner(String owner) {
    // Filters on country_id only, like the first condition of findByRange. An owner pattern with
    // no wildcard returns only codes whose country_id equals it, ignoring ASCII case.
    final String _sql = "SELECT * FROM PhoneCode WHERE country_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (owner == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, owner);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name, and getColumnIndexOrThrow throws if either column
      // is absent.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_id");
      final List<PhoneCode> _result = new ArrayList<PhoneCode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneCode _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpCountryId;
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountryId = null;
        } else {
          _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
        }
        _item = new PhoneCode(_tmpCode,_tmpCountryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
