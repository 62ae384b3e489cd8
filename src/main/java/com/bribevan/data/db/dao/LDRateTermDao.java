/*
 * Reads and writes the LDRateTerm table. insertAll saves rate terms through one reusable
 * insert-or-replace statement, and deleteAll empties the table. observeAll returns a LiveData list
 * that is queried again whenever the table changes. Each write runs in its own database
 * transaction, and replaceAll runs the inherited replaceAll inside a single transaction.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.RateTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class LDRateTermDao extends TermDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<RateTerm> rateTermInsertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public LDRateTermDao(RoomDatabase database) {
    this.database = database;
    this.rateTermInsertionAdapter = new EntityInsertionAdapter<RateTerm>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id is still 0 is inserted without
        // an explicit id. With OR REPLACE, a row that clashes with an existing key overwrites it
        // instead of failing.
        return "INSERT OR REPLACE INTO `LDRateTerm` (`term_name`,`id`) VALUES (?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RateTerm entity) {
        // A null name is bound as SQL NULL because bindString does not accept null.
        if (entity.getTermName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTermName());
        }
        statement.bindLong(2, entity.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM LDRateTerm";
        return query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block,
    // so it is handed back for reuse even when the delete throws.
    final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(stmt);
    }
  }

  @Override
  public LiveData<List<RateTerm>> observeAll() {
    // Prepends an empty placeholder row with id 0 before the stored terms.
    final String _sql = "Select 0 as id, '' as term_name UNION ALL SELECT id, term_name FROM LDRateTerm";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again each time LDRateTerm is reported changed, so observers get a fresh
    // list after every insert or delete; false means the read is not wrapped in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"LDRateTerm"}, false, new Callable<List<RateTerm>>() {
      @Override
      public List<RateTerm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTermName = CursorUtil.getColumnIndexOrThrow(_cursor, "term_name");
          // Example: with two stored terms the cursor holds three rows, the id 0 row with an empty
          // name plus the two terms, so the list size is always one more than the table's row
          // count.
          final List<RateTerm> _result = new ArrayList<RateTerm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpTermName;
            if (_cursor.isNull(_cursorIndexOfTermName)) {
              _tmpTermName = null;
            } else {
              _tmpTermName = _cursor.getString(_cursorIndexOfTermName);
            }
            final RateTerm _item = new RateTerm(_tmpTermName);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is kept for every re-run and is released only when this callable is
      // finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void replaceAll(List<RateTerm> item) {
    // Whatever the inherited replaceAll does runs inside this transaction, so it is committed only
    // if it returns without throwing.
    this.database.beginTransaction();
    try {
      super.replaceAll(item);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertAll(List<RateTerm> item) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.rateTermInsertionAdapter.insert(item);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
