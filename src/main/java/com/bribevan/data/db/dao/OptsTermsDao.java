/*
 * Reads and writes the OptsTerms table of term codes and names. insertAll saves rows through a
 * reusable insert-or-replace statement, and deleteAll clears the table. getByKeys looks rows up by
 * term code, and observeAll returns a LiveData list that is queried again whenever the table
 * changes. Every read builds OptsTerms from the code and name columns and then sets the id
 * separately. Writes each run in their own transaction, and replaceAll runs the inherited
 * replaceAll inside one transaction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.OptsTerms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class OptsTermsDao extends ItemListDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<OptsTerms> optsTermsInsertionAdapter;

  /**
   * Compiled once and shared by every deleteAll call through acquire and release.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public OptsTermsDao(RoomDatabase database) {
    this.database = database;
    this.optsTermsInsertionAdapter = new EntityInsertionAdapter<OptsTerms>(database) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so such a row is inserted without an explicit
        // id. With OR REPLACE, a row that clashes with an existing key overwrites it.
        return "INSERT OR REPLACE INTO `OptsTerms` (`term_code`,`term_name`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OptsTerms entity) {
        // A null code or name is bound as SQL NULL because bindString rejects null.
        if (entity.getTermCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTermCode());
        }
        if (entity.getTermName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTermName());
        }
        statement.bindLong(3, entity.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM OptsTerms";
        return query;
      }
    };
  }

  /**
   * Every mapped column is read as a string or an int, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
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
  public List<OptsTerms> getByKeys(List<String> keys) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder is appended per key, so keys "A" and "B" give IN(?,?), with "A" bound at
    // index 1 and "B" at index 2.
    _stringBuilder.append("Select * FROM OptsTerms WHERE term_code IN(");
    final int _inputSize = keys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : keys) {
      // A null key is bound as NULL, which matches no row because NULL never compares equal inside
      // IN. Duplicate keys still return each matching row only once.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name, so their order in the table does not matter, and a missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfTermCode = CursorUtil.getColumnIndexOrThrow(_cursor, "term_code");
      final int _cursorIndexOfTermName = CursorUtil.getColumnIndexOrThrow(_cursor, "term_name");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<OptsTerms> _result = new ArrayList<OptsTerms>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpTermCode;
        if (_cursor.isNull(_cursorIndexOfTermCode)) {
          _tmpTermCode = null;
        } else {
          _tmpTermCode = _cursor.getString(_cursorIndexOfTermCode);
        }
        final String _tmpTermName;
        if (_cursor.isNull(_cursorIndexOfTermName)) {
          _tmpTermName = null;
        } else {
          _tmpTermName = _cursor.getString(_cursorIndexOfTermName);
        }
        // The constructor takes only the code and the name, so the id is set afterwards from the
        // id column.
        final OptsTerms _item_1 = new OptsTerms(_tmpTermCode, _tmpTermName);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query serves this one call, so it is released together with the cursor, unlike
      // observeAll, which keeps its query for later re-runs.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<OptsTerms>> observeAll() {
    final String _sql = "Select * FROM OptsTerms";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again whenever OptsTerms is reported changed; false means the read is not
    // wrapped in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"OptsTerms"}, false, new Callable<List<OptsTerms>>() {
      @Override
      public List<OptsTerms> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfTermCode = CursorUtil.getColumnIndexOrThrow(_cursor, "term_code");
          final int _cursorIndexOfTermName = CursorUtil.getColumnIndexOrThrow(_cursor, "term_name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<OptsTerms> _result = new ArrayList<OptsTerms>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpTermCode;
            if (_cursor.isNull(_cursorIndexOfTermCode)) {
              _tmpTermCode = null;
            } else {
              _tmpTermCode = _cursor.getString(_cursorIndexOfTermCode);
            }
            final String _tmpTermName;
            if (_cursor.isNull(_cursorIndexOfTermName)) {
              _tmpTermName = null;
            } else {
              _tmpTermName = _cursor.getString(_cursorIndexOfTermName);
            }
            final OptsTerms _item = new OptsTerms(_tmpTermCode, _tmpTermName);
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

      // Releases the query only when this callable is finalized, because each re-run reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(List<OptsTerms> created) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Every row goes through the one shared insert statement within a single transaction. A
      // failure part-way therefore leaves none of the list saved, because setTransactionSuccessful
      // is never reached.
      this.optsTermsInsertionAdapter.insert(created);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void replaceAll(List<OptsTerms> item) {
    // The inherited replaceAll runs inside this transaction, so its work is committed only if it
    // returns without throwing.
    this.database.beginTransaction();
    try {
      super.replaceAll(item);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
