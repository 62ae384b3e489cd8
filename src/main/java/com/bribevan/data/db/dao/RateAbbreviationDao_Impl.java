/*
 * Stores and observes rate abbreviation names in the LDRateAbbreviation table through Room, using
 * each entity's sort order as the row id. insertAll writes through a shared adapter that turns
 * sort order 0 into a freshly assigned id, and deleteAll reuses one compiled DELETE statement.
 * replaceAll runs the inherited implementation inside a single transaction. observeAll returns
 * LiveData that re-queries whenever the table changes and puts a blank entry ahead of the stored
 * rows.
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

import com.bribevan.data.db.entities.RateAbbreviation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RateAbbreviationDao_Impl extends AbbreviationDao {
  private final RoomDatabase __db;

  /**
   * Binds the name as parameter 1 and sortOrder as parameter 2, which the query writes into the id
   * column.
   */
  private final EntityInsertionAdapter<RateAbbreviation> __insertionAdapterOfRateAbbreviation;

  /**
   * Compiled DELETE kept for reuse; every acquire has to be paired with a release.
   */
  private final SharedSQLiteStatement __deleteAdapterOfRateAbbreviation;

  public RateAbbreviationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRateAbbreviation = new EntityInsertionAdapter<RateAbbreviation>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, RateAbbreviation entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        // Sort order becomes the id. For example, sortOrder 3 writes id 3 and, through OR REPLACE,
        // overwrites any row that already holds id 3, while sortOrder 0 becomes NULL.
        statement.bindLong(2, entity.getSortOrder());
      }

      @Override
      public String createQuery() {
        // an id of 0 is stored as NULL so that a new id gets assigned
        return "INSERT OR REPLACE INTO `LDRateAbbreviation` (`abbreviation_name`,`id`) VALUES (?,nullif(?, 0))";
      }
    };
    this.__deleteAdapterOfRateAbbreviation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM LDRateAbbreviation";
      }
    };
  }

  @Override
  public void insertAll(List<RateAbbreviation> rows) {
    __db.assertNotSuspendingTransaction();
    // The whole list commits together; an exception on any row rolls back all rows from this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRateAbbreviation.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __deleteAdapterOfRateAbbreviation.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapterOfRateAbbreviation.release(_stmt);
    }
  }

  @Override
  public void replaceAll(List<RateAbbreviation> names) {
    // Whatever the inherited replaceAll does runs inside this one transaction, so its steps commit
    // together or, on an exception, roll back together.
    __db.beginTransaction();
    try {
      super.replaceAll(names);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<RateAbbreviation>> observeAll() {
    // the first row is an empty entry with id 0
    final String _sql = "Select 0 as id, '' as abbreviation_name UNION ALL SELECT id, abbreviation_name FROM LDRateAbbreviation";
    // Built once per LiveData with no bind arguments. The Callable runs it again on every
    // invalidation, so it is released only in finalize and not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only LDRateAbbreviation. Passing false means the query is not wrapped in a
    // transaction. Each insert, delete or replace on that table triggers a fresh call().
    return __db.getInvalidationTracker().createLiveData(new String[]{"LDRateAbbreviation"}, false, new Callable<List<RateAbbreviation>>() {
      @Override
      public List<RateAbbreviation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name because the UNION puts id before abbreviation_name.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAbbreviationName = CursorUtil.getColumnIndexOrThrow(_cursor, "abbreviation_name");
          final List<RateAbbreviation> _result = new ArrayList<RateAbbreviation>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RateAbbreviation _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfAbbreviationName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfAbbreviationName);
            }
            _item = new RateAbbreviation(_tmpName);
            // The id column fills sortOrder, so the leading blank entry gets sortOrder 0, the same
            // value that insertion turns into a new id.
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
    // No type converters are needed because the columns are a string and an integer.
    return Collections.emptyList();
  }
}
