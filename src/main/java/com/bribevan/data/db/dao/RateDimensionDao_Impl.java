/*
 * Stores and observes rate dimension names in the LDRateDimension table through Room, using each
 * entity's sort order as the row id. The insertion adapter turns sort order 0 into a new id,
 * deleteAll reuses one compiled DELETE statement, and replaceAll wraps the inherited
 * implementation in a transaction. observeAll returns LiveData over exactly the stored rows,
 * re-queried whenever the table changes.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.RateDimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RateDimensionDao_Impl extends DimensionDao {
  private final RoomDatabase __db;

  /**
   * Binds dimension_name as parameter 1 and sortOrder as parameter 2, which the query writes into
   * id.
   */
  private final EntityInsertionAdapter<RateDimension> __insertionAdapterOfRateDimension;

  /**
   * Compiled DELETE kept for reuse; each acquire is paired with a release in deleteAll.
   */
  private final SharedSQLiteStatement __deleteAdapterOfRateDimension;

  public RateDimensionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRateDimension = new EntityInsertionAdapter<RateDimension>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, RateDimension entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        // For example, sortOrder 5 writes id 5 and, through OR REPLACE, replaces any row with id
        // 5, while sortOrder 0 becomes NULL.
        statement.bindLong(2, entity.getSortOrder());
      }

      @Override
      public String createQuery() {
        // an id of 0 is stored as NULL so that a new id gets assigned
        return "INSERT OR REPLACE INTO `LDRateDimension` (`dimension_name`,`id`) VALUES (?,nullif(?, 0))";
      }
    };
    this.__deleteAdapterOfRateDimension = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM LDRateDimension";
      }
    };
  }

  @Override
  public void insertAll(List<RateDimension> rows) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list, so a failure on any row rolls back every row from this
    // call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRateDimension.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __deleteAdapterOfRateDimension.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapterOfRateDimension.release(_stmt);
    }
  }

  @Override
  public void replaceAll(List<RateDimension> names) {
    // The inherited replaceAll runs inside this transaction, so its steps commit or roll back as a
    // unit.
    __db.beginTransaction();
    try {
      super.replaceAll(names);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<RateDimension>> observeAll() {
    // Unlike the abbreviation and speed queries, no blank row is prepended; an empty table gives
    // an empty list.
    final String _sql = "SELECT * FROM LDRateDimension";
    // Reused on every re-run of the Callable, so it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs call() after each write to LDRateDimension; false means the query is not wrapped in
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LDRateDimension"}, false, new Callable<List<RateDimension>>() {
      @Override
      public List<RateDimension> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDimensionName = CursorUtil.getColumnIndexOrThrow(_cursor, "dimension_name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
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
            // id is copied into sortOrder, the reverse of the insert mapping.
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
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed for a string and an integer column.
    return Collections.emptyList();
  }
}
