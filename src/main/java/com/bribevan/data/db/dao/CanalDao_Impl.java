package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.r0;
import androidx.room.u0;
import androidx.room.y0;

import com.bribevan.data.db.entities.Canal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CanalDao_Impl extends CanalDao {
  private final r0 database;

  private final androidx.room.f0<Canal> insertionAdapter;

  private final y0 deleteAdapter;

  public CanalDao_Impl(r0 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.f0<Canal>(database) {
      @Override
      public String d() {
        // INSERT OR REPLACE: a conflicting key replaces the stored row.
        return "INSERT OR REPLACE INTO `Canal` (`id`,`canal_name`,`days`,`length`,`speed_limit`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void g(c.x.a.f_2 stmt, Canal value) {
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
        // These are primitive doubles, so they are bound directly with no null branch. Positions 3
        // to 5 must match the INSERT column order.
        stmt.G(3, value.getLatitude());
        stmt.G(4, value.getLongitude());
        stmt.G(5, value.getAltitude());
      }
    };
    this.deleteAdapter = new y0(database) {
      @Override
      public String d() {
        // No WHERE clause, so every row is removed.
        return "DELETE FROM Canal";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<Canal> canals) {
    database.b();
    database.c();
    try {
      insertionAdapter.h(canals);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public void saveAll(List<Canal> canals) {
    database.c();
    try {
      super.saveAll(canals);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public void deleteAll() {
    database.b();
    // Obtained before database.c(), and passed back through f in finally after g(), even when x()
    // throws.
    final c.x.a.f_2 _stmt = deleteAdapter.a();
    database.c();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.g();
      deleteAdapter.f(_stmt);
    }
  }

  @Override
  public List<Canal> getAll() {
    final String _sql = "SELECT * FROM Canal";
    final u0 _statement = u0.e(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      // Indexes are resolved by name once before the loop.
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.c1.b_2.e(_cursor, "canal_name");
      final int _cursorIndexOfLatitude = androidx.room.c1.b_2.e(_cursor, "days");
      final int _cursorIndexOfLongitude = androidx.room.c1.b_2.e(_cursor, "length");
      final int _cursorIndexOfAltitude = androidx.room.c1.b_2.e(_cursor, "speed_limit");
      // An empty table gives an empty list.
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
        // Read without a null check because the target fields are primitive doubles.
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
      _statement.P();
    }
  }
}
