package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.c1.b_2;
import androidx.room.c1.c_2;
import androidx.room.f0;
import androidx.room.r0;
import androidx.room.u0;
import androidx.room.y0;

import c.x.a.f_2;

import com.bribevan.data.db.entities.RateAbbreviation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for LDRateAbbreviation. The entity's sortOrder is written to the id column and read back
 * from it.
 */
public final class RateAbbreviationDao_Impl extends AbbreviationDao {
  private final r0 __db;

  private final f0<RateAbbreviation> __insertionAdapterOfRateAbbreviation;

  private final y0 __deleteAdapterOfRateAbbreviation;

  public RateAbbreviationDao_Impl(r0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRateAbbreviation = new f0<RateAbbreviation>(__db) {
      @Override
      public void g(f_2 statement, RateAbbreviation entity) {
        if (entity.getName() == null) {
          statement.D(1);
        } else {
          statement.s(1, entity.getName());
        }
        // sortOrder fills the id slot. A row with sortOrder 5 is written with id 5 and later read
        // back with sortOrder 5.
        statement.e0(2, entity.getSortOrder());
      }

      @Override
      public String d() {
        // an id of 0 is stored as NULL so that a new id gets assigned
        return "INSERT OR REPLACE INTO `LDRateAbbreviation` (`abbreviation_name`,`id`) VALUES (?,nullif(?, 0))";
      }
    };
    // There is no WHERE clause, so every row in the table is removed.
    this.__deleteAdapterOfRateAbbreviation = new y0(__db) {
      @Override
      public String d() {
        return "DELETE FROM LDRateAbbreviation";
      }
    };
  }

  @Override
  public void insertAll(List<RateAbbreviation> rows) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfRateAbbreviation.h(rows);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    // The statement is taken before the try and handed back in the finally block, after the
    // closing call. It is returned even if the delete throws.
    final f_2 _stmt = __deleteAdapterOfRateAbbreviation.a();
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
      __deleteAdapterOfRateAbbreviation.f(_stmt);
    }
  }

  @Override
  public void replaceAll(List<RateAbbreviation> names) {
    // Everything super.replaceAll does runs between this call and the finally call. If it throws,
    // the call after it is skipped.
    __db.c();
    try {
      super.replaceAll(names);
      __db.A();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<RateAbbreviation>> observeAll() {
    // the first row is an empty entry with id 0
    final String _sql = "Select 0 as id, '' as abbreviation_name UNION ALL SELECT id, abbreviation_name FROM LDRateAbbreviation";
    final u0 _statement = u0.e(_sql, 0);
    return __db.i().e(new String[]{"LDRateAbbreviation"}, false, new Callable<List<RateAbbreviation>>() {
      @Override
      public List<RateAbbreviation> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final int _cursorIndexOfAbbreviationName = b_2.e(_cursor, "abbreviation_name");
          final List<RateAbbreviation> _result = new ArrayList<RateAbbreviation>(_cursor.getCount());
          // The leading row becomes an item with sortOrder 0 and an empty, not null, name, so the
          // list is never empty.
          while (_cursor.moveToNext()) {
            final RateAbbreviation _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfAbbreviationName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfAbbreviationName);
            }
            _item = new RateAbbreviation(_tmpName);
            // id is read without a null check and becomes the item's sortOrder.
            _item.setSortOrder(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.P();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
