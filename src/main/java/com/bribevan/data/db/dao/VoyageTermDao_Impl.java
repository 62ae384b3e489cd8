package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.c1.b_2;
import androidx.room.c1.c_2;
import androidx.room.f0;
import androidx.room.r0;
import androidx.room.u0;

import c.x.a.f_2;

import com.bribevan.data.db.entities.VoyageTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for VoyageTerm. _id and number are ints, while template and options are nullable Strings.
 */
public final class VoyageTermDao_Impl implements VesselDao {
  private final r0 __db;

  private final f0<VoyageTerm> __insertionAdapterOfVoyageTerm;

  public VoyageTermDao_Impl(r0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoyageTerm = new f0<VoyageTerm>(__db) {
      @Override
      public void g(f_2 statement, VoyageTerm entity) {
        // _id and number are bound as ints with no null branch. Positions follow the INSERT column
        // list.
        statement.e0(1, entity.getId());
        statement.e0(2, entity.getNumber());
        if (entity.getTemplate() == null) {
          statement.D(3);
        } else {
          statement.s(3, entity.getTemplate());
        }
        if (entity.getOptions() == null) {
          statement.D(4);
        } else {
          statement.s(4, entity.getOptions());
        }
      }

      @Override
      public String d() {
        // A conflicting row replaces the stored one, so the same _id can be inserted again to
        // update it.
        return "INSERT OR REPLACE INTO `VoyageTerm` (`_id`,`number`,`template`,`options`) VALUES (?,?,?,?)";
      }
    };
  }

  @Override
  public List<VoyageTerm> getByIds(List<Integer> ids) {
    final StringBuilder _stringBuilder = androidx.room.c1.f_2.b();
    _stringBuilder.append("SELECT * FROM VoyageTerm WHERE _id IN(");
    // ids must not be null, because size() is called on it first.
    final int _inputSize = ids.size();
    // The statement is sized for _inputSize arguments, and the loop binds positions 1 to
    // _inputSize. The IN list built between the two appends must hold the same count. With 3 ids
    // the arguments are 1, 2 and 3.
    androidx.room.c1.f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY number");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final u0 _statement = u0.e(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // Every element takes its own position, null or not. _argIndex advances either way, so later
      // ids keep their slot.
      if (_item == null) {
        _statement.D(_argIndex);
      } else {
        _statement.e0(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "_id");
      final int _cursorIndexOfNumber = b_2.e(_cursor, "number");
      final int _cursorIndexOfTemplate = b_2.e(_cursor, "template");
      final int _cursorIndexOfOptions = b_2.e(_cursor, "options");
      // Rows come back sorted by number, not in the order of ids. A duplicate id in the list does
      // not produce a duplicate row.
      final List<VoyageTerm> _result = new ArrayList<VoyageTerm>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VoyageTerm _item_1;
        final int _tmpId;
        // _id and number are read without a null check, unlike the String columns.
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
      _statement.P();
    }
  }

  @Override
  public LiveData<List<VoyageTerm>> observeByIds(List<Integer> ids) {
    // This is built the same way as getByIds. The arguments are bound once here, before the query
    // ever runs.
    final StringBuilder _stringBuilder = androidx.room.c1.f_2.b();
    _stringBuilder.append("SELECT * FROM VoyageTerm WHERE _id IN(");
    final int _inputSize = ids.size();
    androidx.room.c1.f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY number");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final u0 _statement = u0.e(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      if (_item == null) {
        _statement.D(_argIndex);
      } else {
        _statement.e0(_argIndex, _item);
      }
      _argIndex++;
    }
    // call() reuses the already bound _statement on every run, so it is released only in
    // finalize() and not in the finally block.
    return __db.i().e(new String[]{"VoyageTerm"}, false, new Callable<List<VoyageTerm>>() {
      @Override
      public List<VoyageTerm> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "_id");
          final int _cursorIndexOfNumber = b_2.e(_cursor, "number");
          final int _cursorIndexOfTemplate = b_2.e(_cursor, "template");
          final int _cursorIndexOfOptions = b_2.e(_cursor, "options");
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
        _statement.P();
      }
    });
  }

  @Override
  public LiveData<List<VoyageTerm>> observeAll() {
    // Sorted by number in ascending order. Rows with equal numbers have no defined order.
    final String _sql = "SELECT * FROM VoyageTerm ORDER BY number";
    final u0 _statement = u0.e(_sql, 0);
    return __db.i().e(new String[]{"VoyageTerm"}, false, new Callable<List<VoyageTerm>>() {
      @Override
      public List<VoyageTerm> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "_id");
          final int _cursorIndexOfNumber = b_2.e(_cursor, "number");
          final int _cursorIndexOfTemplate = b_2.e(_cursor, "template");
          final int _cursorIndexOfOptions = b_2.e(_cursor, "options");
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
        _statement.P();
      }
    });
  }

  @Override
  public void insertAll(List<VoyageTerm> vesselTypes) {
    __db.b();
    __db.c();
    try {
      // The call after the insert is skipped if any row throws, while the finally call always
      // runs.
      __insertionAdapterOfVoyageTerm.h(vesselTypes);
      __db.A();
    } finally {
      __db.g();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
