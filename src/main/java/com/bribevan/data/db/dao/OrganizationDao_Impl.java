package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.r0;
import androidx.room.u0;

import com.bribevan.data.db.entities.Organization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class OrganizationDao_Impl implements ProductDao {
  private final r0 database;

  private final androidx.room.f0<Organization> insertionAdapter;

  public OrganizationDao_Impl(r0 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.f0<Organization>(database) {
      @Override
      public String d() {
        // INSERT OR REPLACE: a row whose key conflicts with an existing one replaces it instead of
        // failing.
        return "INSERT OR REPLACE INTO `Organization` (`id`,`organization_name`) VALUES (?,?)";
      }

      @Override
      public void g(c.x.a.f_2 stmt, Organization value) {
        if (value.getId() == null) {
          stmt.D(1);
        } else {
          stmt.s(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.D(2);
        } else {
          stmt.s(2, value.getName());
        }
      }
    };
  }

  /**
   * Empty because every column maps to a String field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<Organization> organizations) {
    // database.g() sits in finally, so it runs even if h throws. A() is reached only when every
    // row went through.
    database.b();
    database.c();
    try {
      insertionAdapter.h(organizations);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public List<Organization> findByKey(String code) {
    // LIKE treats % and _ in code as wildcards. Without them it matches the whole name, ignoring
    // ASCII case in SQLite.
    final String _sql = "SELECT * FROM Organization WHERE organization_name LIKE ?";
    final u0 _statement = u0.e(_sql, 1);
    if (code == null) {
      _statement.D(1);
    } else {
      _statement.s(1, code);
    }
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      // Indexes are looked up by name once, so the loop does not depend on the column order of
      // SELECT *.
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.c1.b_2.e(_cursor, "organization_name");
      // Presized to the row count. No matches gives an empty list, never null.
      final List<Organization> _result = new ArrayList<Organization>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Organization _item;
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
        _item = new Organization(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both calls run whether or not reading the rows throws.
      _cursor.close();
      _statement.P();
    }
  }

  @Override
  public List<Organization> getAll() {
    final String _sql = "SELECT * FROM Organization";
    final u0 _statement = u0.e(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.c1.b_2.e(_cursor, "organization_name");
      final List<Organization> _result = new ArrayList<Organization>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Organization _item;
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
        _item = new Organization(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.P();
    }
  }
}
