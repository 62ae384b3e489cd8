/*
 * Maps VoyageTerm objects to the VoyageTerm table (_id, number, template, options) through Room.
 * insertAll writes through a shared INSERT OR REPLACE adapter in one transaction. getByIds and
 * observeByIds build an IN query sized to the id list at call time; the first returns a list at
 * once, the second returns LiveData. observeAll watches the whole table. Every read orders by
 * number and rebuilds entities by looking up columns by name.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;

import com.bribevan.data.db.entities.VoyageTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class VoyageTermDao_Impl implements VesselDao {
  private final RoomDatabase __db;

  /**
   * Shared by all insertAll calls; it binds index, number, template and options in the column
   * order of its INSERT.
   */
  private final EntityInsertionAdapter<VoyageTerm> __insertionAdapterOfVoyageTerm;

  public VoyageTermDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoyageTerm = new EntityInsertionAdapter<VoyageTerm>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, VoyageTerm entity) {
        // getIndex fills the _id column, and that column is read back as the first constructor
        // argument.
        statement.bindLong(1, entity.getIndex());
        statement.bindLong(2, entity.getNumber());
        // Template and options are nullable text, so null binds NULL because bindString does not
        // accept null.
        if (entity.getTemplate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTemplate());
        }
        if (entity.getOptionsJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getOptionsJson());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means an entity whose _id already exists overwrites the stored row.
        return "INSERT OR REPLACE INTO `VoyageTerm` (`_id`,`number`,`template`,`options`) VALUES (?,?,?,?)";
      }
    };
  }

  @Override
  public List<VoyageTerm> getByIds(List<Integer> ids) {
    // The SQL is built per call because the number of placeholders depends on the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM VoyageTerm WHERE _id IN(");
    // A null list throws NullPointerException here, before any query runs.
    final int _inputSize = ids.size();
    // One placeholder per element. For example, ids [4, 7] give "SELECT * FROM VoyageTerm WHERE
    // _id IN(?,?) ORDER BY number" with two arguments; an empty list appends none, leaving "IN()".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY number");
    final String _sql = _stringBuilder.toString();
    // Bind count equals the list size, since the rest of the SQL has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound in list order starting at 1. Duplicates only repeat a value in the IN
    // list and do not duplicate rows.
    for (Integer _item : ids) {
      if (_item == null) {
        // A null element binds NULL, and NULL never matches in IN, so that entry selects nothing.
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Results follow the ORDER BY number clause, not the order of the ids passed in.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
      final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
      final List<VoyageTerm> _result = new ArrayList<VoyageTerm>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VoyageTerm _item_1;
        final int _tmpId;
        // _id and number are read with getInt without a null check, unlike the two text columns.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
        _item_1 = new VoyageTerm(_tmpId,_tmpNumber,_tmpTemplate,_tmpOptions);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this query runs only once, unlike the LiveData variants.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<VoyageTerm>> observeByIds(List<Integer> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM VoyageTerm WHERE _id IN(");
    // A null list throws here, at call time, not when the LiveData is observed.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY number");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The arguments are bound once, right below, so this LiveData always filters by the ids given
    // at creation; a different id set needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Watches the whole VoyageTerm table, so a write to any row, even one outside the id list,
    // triggers a re-query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"VoyageTerm"}, false, new Callable<List<VoyageTerm>>() {
      @Override
      public List<VoyageTerm> call() throws Exception {
        // Runs the statement bound above again on each invalidation, with the same ids.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
          final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
          final List<VoyageTerm> _result = new ArrayList<VoyageTerm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VoyageTerm _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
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
            _item_1 = new VoyageTerm(_tmpId,_tmpNumber,_tmpTemplate,_tmpOptions);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is finalized, because every re-query reuses the
        // statement.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<VoyageTerm>> observeAll() {
    // No filter, so the LiveData holds every row ordered by number.
    final String _sql = "SELECT * FROM VoyageTerm ORDER BY number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // call() runs again after each write to VoyageTerm; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"VoyageTerm"}, false, new Callable<List<VoyageTerm>>() {
      @Override
      public List<VoyageTerm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
          final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
          final List<VoyageTerm> _result = new ArrayList<VoyageTerm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VoyageTerm _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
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
            _item = new VoyageTerm(_tmpId,_tmpNumber,_tmpTemplate,_tmpOptions);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same statement serves every re-query, so it is released only here.
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(List<VoyageTerm> vesselTypes) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list, so a failure on any row rolls back every row from this
    // call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVoyageTerm.insert(vesselTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because the columns are integers and strings; options is
    // stored as raw text.
    return Collections.emptyList();
  }
}
