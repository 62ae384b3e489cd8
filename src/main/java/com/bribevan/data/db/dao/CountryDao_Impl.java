package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.c1.b_2;
import androidx.room.c1.c_2;
import androidx.room.f0;
import androidx.room.r0;
import androidx.room.u0;

import c.x.a.f_2;

import com.bribevan.data.db.entities.Country2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the Country table. Every column is a nullable String, so no converters are needed.
 */
public final class CountryDao_Impl implements PlaceDao {
  private final r0 __db;

  private final f0<Country2> __insertionAdapterOfCountry2;

  public CountryDao_Impl(r0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountry2 = new f0<Country2>(__db) {
      @Override
      public void g(f_2 statement, Country2 entity) {
        // Positions 1 to 4 follow the INSERT column list: id, country_name, country_code,
        // country_continent.
        if (entity.getId() == null) {
          statement.D(1);
        } else {
          statement.s(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.D(2);
        } else {
          statement.s(2, entity.getName());
        }
        if (entity.getCode() == null) {
          statement.D(3);
        } else {
          statement.s(3, entity.getCode());
        }
        if (entity.getContinent() == null) {
          statement.D(4);
        } else {
          statement.s(4, entity.getContinent());
        }
      }

      @Override
      public String d() {
        // On a key conflict the existing country row is replaced, so reinserting a full list
        // updates rows rather than failing.
        return "INSERT OR REPLACE INTO `Country` (`id`,`country_name`,`country_code`,`country_continent`) VALUES (?,?,?,?)";
      }
    };
  }

  @Override
  public void insertAll(List<Country2> countries) {
    __db.b();
    __db.c();
    try {
      // The call after the insert is skipped if any row throws, while the finally call always
      // runs.
      __insertionAdapterOfCountry2.h(countries);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public List<Country2> getAll() {
    final String _sql = "SELECT * FROM Country";
    final u0 _statement = u0.e(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // Columns are found by name in the SELECT * result, so their order in the table does not
      // matter. A rename must be made here, in findByCode and in the INSERT.
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfName = b_2.e(_cursor, "country_name");
      final int _cursorIndexOfCode = b_2.e(_cursor, "country_code");
      final int _cursorIndexOfContinent = b_2.e(_cursor, "country_continent");
      // getCount() only sizes the list; each row is added in the loop.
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
      // The cursor is closed before the statement is released. Both steps run even if mapping a
      // row throws.
      _cursor.close();
      _statement.P();
    }
  }

  @Override
  public List<Country2> findByCode(String code) {
    // The argument is matched against country_name with LIKE. % and _ in it act as wildcards, and
    // ASCII letters match regardless of case. For example, "ger%" returns every country whose name
    // starts with Ger.
    final String _sql = "SELECT * FROM Country WHERE country_name LIKE ?";
    final u0 _statement = u0.e(_sql, 1);
    // There is one parameter, at position 1.
    int _argIndex = 1;
    if (code == null) {
      _statement.D(_argIndex);
    } else {
      _statement.s(_argIndex, code);
    }
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfName = b_2.e(_cursor, "country_name");
      final int _cursorIndexOfCode = b_2.e(_cursor, "country_code");
      final int _cursorIndexOfContinent = b_2.e(_cursor, "country_continent");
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
      _statement.P();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
