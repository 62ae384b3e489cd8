package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.r0;
import androidx.room.u0;

import com.bribevan.data.db.entities.Sector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SectorDao_Impl implements PortDao {
  private final r0 database;

  private final androidx.room.f0<Sector> insertionAdapter;

  public SectorDao_Impl(r0 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.f0<Sector>(database) {
      @Override
      public String d() {
        // INSERT OR REPLACE: a conflicting key replaces the stored row.
        return "INSERT OR REPLACE INTO `Sector` (`id`,`sector_name`) VALUES (?,?)";
      }

      @Override
      public void g(c.x.a.f_2 stmt, Sector value) {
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<Sector> sectors) {
    // database.g() is in finally, so it runs even if h throws. A() is reached only after all rows
    // are written.
    database.b();
    database.c();
    try {
      insertionAdapter.h(sectors);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public List<Sector> getAll() {
    // Ascending under SQLite's default byte-wise collation, so uppercase names sort before
    // lowercase and NULL names come first.
    final String _sql = "SELECT * FROM Sector ORDER BY sector_name";
    final u0 _statement = u0.e(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfSectorName = androidx.room.c1.b_2.e(_cursor, "sector_name");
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
      _statement.P();
    }
  }

  @Override
  public List<Sector> findByCode(String sectorName) {
    // LIKE treats % and _ in sectorName as wildcards. Matches keep the same ordering as getAll.
    final String _sql = "SELECT * FROM Sector WHERE sector_name LIKE ? ORDER BY sector_name";
    final u0 _statement = u0.e(_sql, 1);
    if (sectorName == null) {
      _statement.D(1);
    } else {
      _statement.s(1, sectorName);
    }
    database.b();
    final Cursor _cursor = androidx.room.c1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.c1.b_2.e(_cursor, "id");
      final int _cursorIndexOfSectorName = androidx.room.c1.b_2.e(_cursor, "sector_name");
      // Presized to the row count. No matches gives an empty list.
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
      // The cursor is closed and _statement.P() is called even if reading throws.
      _cursor.close();
      _statement.P();
    }
  }
}
