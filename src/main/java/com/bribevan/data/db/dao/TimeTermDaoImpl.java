/*
 * Stores TimeTerm rows in a Room-managed SQLite table and exposes them as LiveData. Writes go
 * through one REPLACE adapter inside a transaction. Each reader builds and binds its query once
 * and hands a Callable to Room's invalidation tracker, which reruns it whenever the TimeTerm table
 * changes while the LiveData is observed. Both readers sort by number and map each row back into a
 * TimeTerm by column name.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.TimeTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Provides the ShipmentDao operations, and each of them reads or writes the TimeTerm table.
 */
public final class TimeTermDaoImpl implements ShipmentDao {
  private final RoomDatabase __db;

  /**
   * The only adapter, used by insertAll; its REPLACE clause makes an incoming row overwrite a
   * stored row that conflicts with it.
   */
  private final EntityInsertionAdapter<TimeTerm> __insertionAdapterOfTimeTerm;

  public TimeTermDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimeTerm = new EntityInsertionAdapter<TimeTerm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TimeTerm` (`_id`,`number`,`template`,`options`,`conditions`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TimeTerm value) {
        // getIndex() feeds _id and getNumber() feeds number; both always go through bindLong, so
        // these two columns are never written as NULL, while the three text columns may be.
        statement.bindLong(1, value.getIndex());
        statement.bindLong(2, value.getNumber());
        if (value.getTemplate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTemplate());
        }
        if (value.getOptionsJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getOptionsJson());
        }
        if (value.getConditionsJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getConditionsJson());
        }
      }
    };
  }

  @Override
  public LiveData<List<TimeTerm>> observeAll() {
    // Rows come back ordered by the number column, not by _id or by insertion order.
    final String _sql = "SELECT * FROM TimeTerm ORDER BY number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker reruns the Callable each time TimeTerm changes while the LiveData is observed;
    // the false argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TimeTerm"}, false, new Callable<List<TimeTerm>>() {
      @Override
      public List<TimeTerm> call() throws Exception {
        // The same pooled query object is reused on every rerun, so it stays acquired until
        // finalize releases it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
          final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
          final int _cursorIndexOfConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "conditions");
          final List<TimeTerm> _result = new ArrayList<TimeTerm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final int _tmpIndex;
            // _id and number are read with getInt, matching the int parameters of the TimeTerm
            // constructor.
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            final String _tmpTemplate;
            // Text columns that hold NULL map to null fields instead of failing.
            if (_cursor.isNull(_cursorIndexOfTemplate)) {
              _tmpTemplate = null;
            } else {
              _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
            }
            final String _tmpOptions;
            if (_cursor.isNull(_cursorIndexOfOptions)) {
              _tmpOptions = null;
            } else {
              _tmpOptions = _cursor.getString(_cursorIndexOfOptions);
            }
            final String _tmpConditions;
            if (_cursor.isNull(_cursorIndexOfConditions)) {
              _tmpConditions = null;
            } else {
              _tmpConditions = _cursor.getString(_cursorIndexOfConditions);
            }
            _result.add(new TimeTerm(_tmpIndex, _tmpNumber, _tmpTemplate, _tmpOptions, _tmpConditions));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released once the observing callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<TimeTerm>> observeByIds(final List<Integer> indexes) {
    // The IN list is fixed when this method runs; for example, [4, 7] gives "IN(?,?)" with two
    // arguments, bound 4 then 7, and changing the list afterwards does not affect this LiveData.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM TimeTerm WHERE _id IN(");
    final int _inputSize = indexes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY number");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : indexes) {
      // A null element binds NULL, which matches no _id, so it adds nothing to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Each rerun returns those requested ids that currently have a row, sorted by number; ids with
    // no row are simply absent.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TimeTerm"}, false, new Callable<List<TimeTerm>>() {
      @Override
      public List<TimeTerm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
          final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
          final int _cursorIndexOfConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "conditions");
          final List<TimeTerm> _result = new ArrayList<TimeTerm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            final String _tmpTemplate;
            if (_cursor.isNull(_cursorIndexOfTemplate)) {
              _tmpTemplate = null;
            } else {
              _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
            }
            final String _tmpOptions;
            if (_cursor.isNull(_cursorIndexOfOptions)) {
              _tmpOptions = null;
            } else {
              _tmpOptions = _cursor.getString(_cursorIndexOfOptions);
            }
            final String _tmpConditions;
            if (_cursor.isNull(_cursorIndexOfConditions)) {
              _tmpConditions = null;
            } else {
              _tmpConditions = _cursor.getString(_cursorIndexOfConditions);
            }
            _result.add(new TimeTerm(_tmpIndex, _tmpNumber, _tmpTemplate, _tmpOptions, _tmpConditions));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released once the observing callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(final List<TimeTerm> terms) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Every term is written in one transaction, so a failure partway through leaves none of this
      // call's terms stored; once it commits, the change to TimeTerm makes both LiveData queries
      // above rerun.
      this.__insertionAdapterOfTimeTerm.insert(terms);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every column binds as a long or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
