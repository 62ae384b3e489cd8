package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.r0;
import androidx.room.u0;

import com.bribevan.data.db.entities.PhoneCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PhoneCodeDao_Impl implements TripDao {
  private final r0 database;

  private final androidx.room.f0<PhoneCode> insertionAdapter;

  public PhoneCodeDao_Impl(r0 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.f0<PhoneCode>(database) {
      @Override
      public String d() {
        // INSERT OR REPLACE: a conflicting key replaces the stored row instead of failing.
        return "INSERT OR REPLACE INTO `PhoneCode` (`code`,`country_id`) VALUES (?,?)";
      }

      @Override
      public void g(c.x.a.f_2 stmt, PhoneCode value) {
        if (value.getCode() == null) {
          stmt.D(1);
        } else {
          stmt.s(1, value.getCode());
        }
        if (value.getCountryId() == null) {
          stmt.D(2);
        } else {
          stmt.s(2, value.getCountryId());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<PhoneCode> findByCode(String code) {
    final String _sql = "SELECT * FROM PhoneCode WHERE code LIKE ?";
    final u0 _statement = u0.e(_sql, 1);
    if (code == null) {
      _statement.D(1);
    } else {
      _statement.s(1, code);
    }
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      // Indexes are looked up by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfCode = androidx.room.c1.b_2.e(_cursor, "code");
      final int _cursorIndexOfCountryId = androidx.room.c1.b_2.e(_cursor, "country_id");
      // Presized to the row count. No matches gives an empty list.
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
      // The cursor is closed and _statement.P() is called even if reading throws.
      _cursor.close();
      _statement.P();
    }
  }

  @Override
  public void insertAll(List<PhoneCode> phoneCodes) {
    database.b();
    database.c();
    try {
      insertionAdapter.h(phoneCodes);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public List<PhoneCode> findByRange(String owner, String keyString) {
    // Both LIKE conditions must hold, and each argument may carry its own wildcards.
    final String _sql = "SELECT * FROM PhoneCode WHERE country_id LIKE ? and code LIKE ?";
    final u0 _statement = u0.e(_sql, 2);
    if (owner == null) {
      _statement.D(1);
    } else {
      _statement.s(1, owner);
    }
    if (keyString == null) {
      _statement.D(2);
    } else {
      _statement.s(2, keyString);
    }
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfCode = androidx.room.c1.b_2.e(_cursor, "code");
      final int _cursorIndexOfCountryId = androidx.room.c1.b_2.e(_cursor, "country_id");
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
      _statement.P();
    }
  }

  @Override
  public List<PhoneCode> getAll() {
    // Unfiltered and unordered. Returns every row.
    final String _sql = "SELECT * FROM PhoneCode";
    final u0 _statement = u0.e(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfCode = androidx.room.c1.b_2.e(_cursor, "code");
      final int _cursorIndexOfCountryId = androidx.room.c1.b_2.e(_cursor, "country_id");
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
      _statement.P();
    }
  }

  @Override
  public List<PhoneCode> findByOwner(String owner) {
    final String _sql = "SELECT * FROM PhoneCode WHERE country_id LIKE ?";
    final u0 _statement = u0.e(_sql, 1);
    if (owner == null) {
      _statement.D(1);
    } else {
      _statement.s(1, owner);
    }
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfCode = androidx.room.c1.b_2.e(_cursor, "code");
      final int _cursorIndexOfCountryId = androidx.room.c1.b_2.e(_cursor, "country_id");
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
      _statement.P();
    }
  }
}
