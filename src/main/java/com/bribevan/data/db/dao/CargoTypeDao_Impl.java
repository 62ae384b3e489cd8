package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.r0;
import androidx.room.u0;

import com.bribevan.data.db.entities.CargoType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CargoTypeDao_Impl implements ContactDao {
  private final r0 database;

  private final androidx.room.f0<CargoType> insertionAdapter;

  public CargoTypeDao_Impl(r0 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.f0<CargoType>(database) {
      @Override
      public String d() {
        // INSERT OR REPLACE: a conflicting key replaces the stored row.
        return "INSERT OR REPLACE INTO `CargoType` (`id`,`cargo_type_name`,`details`,`packing`) VALUES (?,?,?,?)";
      }

      @Override
      public void g(c.x.a.f_2 stmt, CargoType value) {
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
        // The packing count is a primitive int, bound without a null branch into details, the
        // third placeholder.
        stmt.e0(3, value.getPackingCount());
        if (value.getPackingJson() == null) {
          stmt.D(4);
        } else {
          stmt.s(4, value.getPackingJson());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<CargoType> cargoTypes) {
    database.b();
    // database.g() is in finally, so it runs even if h throws. A() is reached only after all rows
    // are written.
    database.c();
    try {
      insertionAdapter.h(cargoTypes);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public List<CargoType> findByRoomId(String name) {
    final String _sql = "SELECT * FROM CargoType WHERE cargo_type_name LIKE ?";
    final u0 _statement = u0.e(_sql, 1);
    if (name == null) {
      _statement.D(1);
    } else {
      _statement.s(1, name);
    }
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.c1.b_2.e(_cursor, "cargo_type_name");
      // details feeds the packing count and packing feeds the JSON. Field and column names differ,
      // so both sides must be changed together.
      final int _cursorIndexOfPackingCount = androidx.room.c1.b_2.e(_cursor, "details");
      final int _cursorIndexOfPackingJson = androidx.room.c1.b_2.e(_cursor, "packing");
      // Presized to the row count. No matches gives an empty list.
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
        // No null check because the field is a primitive int.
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
      // The cursor is closed and _statement.P() is called even if reading throws.
      _cursor.close();
      _statement.P();
    }
  }

  @Override
  public List<CargoType> getAll() {
    final String _sql = "SELECT * FROM CargoType";
    final u0 _statement = u0.e(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.c1.b_2.e(_cursor, "cargo_type_name");
      final int _cursorIndexOfPackingCount = androidx.room.c1.b_2.e(_cursor, "details");
      final int _cursorIndexOfPackingJson = androidx.room.c1.b_2.e(_cursor, "packing");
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
      _statement.P();
    }
  }
}
