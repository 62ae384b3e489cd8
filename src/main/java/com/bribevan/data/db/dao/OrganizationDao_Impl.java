/*
 * Room data access for the Organization table through the ProductDao interface, with id and
 * organization_name as its only columns. insertAll stores a list with insert-or-replace in one
 * transaction. findByKey filters organization_name with a caller-supplied LIKE pattern and getAll
 * returns all rows; both map cursor rows to Organization objects by column name and release the
 * cursor and pooled query in finally.
 */
package com.bribevan.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bribevan.data.db.entities.Organization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class OrganizationDao_Impl implements ProductDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Organization> insertionAdapter;

  public OrganizationDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Organization>(database) {
      @Override
      public String createQuery() {
        // An incoming row that clashes with an existing key or unique value replaces the stored
        // row.
        return "INSERT OR REPLACE INTO `Organization` (`id`,`organization_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Organization value) {
        // A null id or name is bound as SQL NULL rather than passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<Organization> organizations) {
    // database.endTransaction() sits in finally, so it runs even if insert throws.
    // setTransactionSuccessful() is reached only when every row went through.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(organizations);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Organization> findByKey(String code) {
    // The code argument is the whole LIKE pattern for organization_name. With SQLite's default
    // case-insensitive ASCII matching, "port%" matches any name starting with Port in any case,
    // and a pattern without wildcards matches only equal names.
    final String _sql = "SELECT * FROM Organization WHERE organization_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null code binds NULL, and LIKE NULL matches no row, so the result is empty.
    if (code == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, code);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result lacks either column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_name");
      final List<Organization> _result = new ArrayList<Organization>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Organization _item;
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
        _item = new Organization(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release hands the query object back to Room's shared pool, so it must not be used after
      // this line.
      _statement.release();
    }
  }

  @Override
  public List<Organization> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
    final String _sql = "SELECT * FROM Organization";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_name");
      final List<Organization> _result = new ArrayList<Organization>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Organization _item;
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
        _item = new Organization(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
