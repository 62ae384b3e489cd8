/*
 * Maps VoyageContract objects to the id and contract_name text columns of the VoyageContract table
 * through Room. insertAll writes a list through a shared INSERT OR REPLACE adapter inside one
 * transaction. observeAll returns LiveData that re-runs a SELECT over the whole table whenever
 * that table changes.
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

import com.bribevan.data.db.entities.VoyageContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class VoyageContractDao_Impl implements ProfileDao {
  private final RoomDatabase __db;

  /**
   * Binds id as parameter 1 and name as parameter 2, turning null strings into SQL NULL because
   * bindString does not accept null.
   */
  private final EntityInsertionAdapter<VoyageContract> __insertionAdapterOfVoyageContract;

  public VoyageContractDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoyageContract = new EntityInsertionAdapter<VoyageContract>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, VoyageContract entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE lets a contract whose key already exists overwrite the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `VoyageContract` (`id`,`contract_name`) VALUES (?,?)";
      }
    };
  }

  @Override
  public LiveData<List<VoyageContract>> observeAll() {
    // Built once per LiveData and reused for every re-query, so it is released in finalize and not
    // after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VoyageContract", 0);
    // call() runs again each time VoyageContract is written; false means the query is not wrapped
    // in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"VoyageContract"}, false, new Callable<List<VoyageContract>>() {
      @Override
      public List<VoyageContract> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name, so a missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_name");
          // An empty table gives an empty list, never null.
          final List<VoyageContract> _result = new ArrayList<VoyageContract>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VoyageContract _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new VoyageContract(_tmpId,_tmpName);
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

  @Override
  public void insertAll(List<VoyageContract> fixedOrders) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the list, so a failure on any row rolls back the whole call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVoyageContract.insert(fixedOrders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because both columns are strings.
    return Collections.emptyList();
  }
}
