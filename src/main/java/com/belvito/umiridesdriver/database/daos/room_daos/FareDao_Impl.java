/*
 * Reads fare types from the FareType table through Room; this class only reads and has no insert
 * or delete. The three queries differ only in their WHERE clause (none, IsSpotFare = 1, FareTypeId
 * = ?). Each maps rows into FareType with the same block: nullable numeric columns are checked
 * with isNull, text is read directly, and IsSpotFare is turned from an integer into a Boolean.
 * Each call acquires its own query object and cursor and frees both in finally, so calls share no
 * state beyond the database.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.belvito.umiridesdriver.database.entities.room_entities.FareType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FareDao_Impl implements FareDao {
  /**
   * This field is the only state, and every query runs against this database.
   */
  private final RoomDatabase db;

  public FareDao_Impl(RoomDatabase db) {
    this.db = db;
  }

  @Override
  public List<FareType> allFaresList() {
    // There is no filter and no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM FareType";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // The key column is looked up as "Id" with a capital I, and getColumnIndexOrThrow throws
      // IllegalArgumentException if no column has that name.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("Description");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final int _cursorIndexOfIsSpotFare = _cursor.getColumnIndexOrThrow("IsSpotFare");
      final List<FareType> _result = new ArrayList<FareType>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and stops after
      // the last.
      while(_cursor.moveToNext()) {
        final FareType _item;
        final Long _tmpId;
        // isNull is checked first so that a NULL Id becomes null instead of a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        // TenantId is read as a 64-bit Long here, while the CarsPrice reader takes its TenantId as
        // an Integer.
        final Long _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId);
        }
        // IsSpotFare maps three ways: NULL gives null, 0 gives false, and any other integer gives
        // true, so a stored 2 also reads as true.
        final Boolean _tmpIsSpotFare;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSpotFare)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSpotFare);
        }
        if (_tmp == null) {
          _tmpIsSpotFare = null;
        } else {
          _tmpIsSpotFare = _tmp != 0;
        }
        _item = new FareType(_tmpId,_tmpFareTypeId,_tmpName,_tmpDescription,_tmpTenantId,_tmpIsSpotFare);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FareType> spotFareList() {
    // Only rows storing exactly 1 match, so a row storing 2 reads as true in the other queries yet
    // is left out here. Rows with NULL are left out as well.
    final String _sql = "SELECT * FROM FareType where IsSpotFare = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("Description");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final int _cursorIndexOfIsSpotFare = _cursor.getColumnIndexOrThrow("IsSpotFare");
      // The list is empty when no row matches and is never null.
      final List<FareType> _result = new ArrayList<FareType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FareType _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Long _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId);
        }
        final Boolean _tmpIsSpotFare;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSpotFare)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSpotFare);
        }
        if (_tmp == null) {
          _tmpIsSpotFare = null;
        } else {
          _tmpIsSpotFare = _tmp != 0;
        }
        _item = new FareType(_tmpId,_tmpFareTypeId,_tmpName,_tmpDescription,_tmpTenantId,_tmpIsSpotFare);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FareType> getFareTypeList(int fareTypeId) {
    // The query can match any number of rows, so the result is a list, and an id with no row gives
    // an empty list.
    final String _sql = "SELECT * FROM FareType where FareTypeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // fareTypeId is bound as a long to the single placeholder.
    _statement.bindLong(_argIndex, fareTypeId);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("Description");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final int _cursorIndexOfIsSpotFare = _cursor.getColumnIndexOrThrow("IsSpotFare");
      final List<FareType> _result = new ArrayList<FareType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FareType _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Long _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId);
        }
        final Boolean _tmpIsSpotFare;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSpotFare)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSpotFare);
        }
        if (_tmp == null) {
          _tmpIsSpotFare = null;
        } else {
          _tmpIsSpotFare = _tmp != 0;
        }
        // The argument order must match the FareType constructor: id, FareTypeId, Name,
        // Description, TenantId, IsSpotFare.
        _item = new FareType(_tmpId,_tmpFareTypeId,_tmpName,_tmpDescription,_tmpTenantId,_tmpIsSpotFare);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
