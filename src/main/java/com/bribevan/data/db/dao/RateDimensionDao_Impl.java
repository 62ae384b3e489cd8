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

import com.bribevan.data.db.entities.RateDimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for LDRateDimension. The entity's sortOrder is written to the id column and read back from
 * it.
 */
public final class RateDimensionDao_Impl extends DimensionDao {
  private final r0 __db;

  private final f0<RateDimension> __insertionAdapterOfRateDimension;

  private final y0 __deleteAdapterOfRateDimension;

  public RateDimensionDao_Impl(r0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRateDimension = new f0<RateDimension>(__db) {
      @Override
      public void g(f_2 statement, RateDimension entity) {
        if (entity.getName() == null) {
          statement.D(1);
        } else {
          statement.s(1, entity.getName());
        }
        // sortOrder fills the id slot. A row with sortOrder 3 is written with id 3 and later read
        // back with sortOrder 3.
        statement.e0(2, entity.getSortOrder());
      }

      @Override
      public String d() {
        // an id of 0 is stored as NULL so that a new id gets assigned
        return "INSERT OR REPLACE INTO `LDRateDimension` (`dimension_name`,`id`) VALUES (?,nullif(?, 0))";
      }
    };
    // There is no WHERE clause, so every row in the table is removed.
    this.__deleteAdapterOfRateDimension = new y0(__db) {
      @Override
      public String d() {
        return "DELETE FROM LDRateDimension";
      }
    };
  }

  @Override
  public void insertAll(List<RateDimension> rows) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfRateDimension.h(rows);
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
    final f_2 _stmt = __deleteAdapterOfRateDimension.a();
    __db.c();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.g();
      __deleteAdapterOfRateDimension.f(_stmt);
    }
  }

  @Override
  public void replaceAll(List<RateDimension> names) {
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
  public LiveData<List<RateDimension>> observeAll() {
    // Only stored rows are returned, with no leading entry for id 0. An empty table gives an empty
    // list.
    final String _sql = "SELECT * FROM LDRateDimension";
    final u0 _statement = u0.e(_sql, 0);
    return __db.i().e(new String[]{"LDRateDimension"}, false, new Callable<List<RateDimension>>() {
      @Override
      public List<RateDimension> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDimensionName = b_2.e(_cursor, "dimension_name");
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final List<RateDimension> _result = new ArrayList<RateDimension>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RateDimension _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfDimensionName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfDimensionName);
            }
            _item = new RateDimension(_tmpName);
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
