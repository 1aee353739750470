/*
 * Saves, deletes and reads SeatingCapacity rows in a Room-managed SQLite table, translating
 * between table columns and SeatingCapacity objects. The constructor prepares an insert-or-replace
 * adapter and a reusable delete statement, both tied to the same RoomDatabase, and the save and
 * delete methods run them inside a transaction. Each read method builds a RoomSQLiteQuery, binds
 * its arguments by 1-based position, runs it on the database and turns every cursor row into a
 * SeatingCapacity. Nullable columns stay null, and the integer Status column becomes a Boolean.
 * Every list query sorts by Value ascending, while the single-row lookup returns the first match
 * or null.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SeatingCapacityDao by issuing SQL directly against the SeatingCapacity table, and
 * against CarsPrice for one filtered lookup.
 */
public final class SeatingCapacityDao_Impl implements SeatingCapacityDao {
  /**
   * Database that runs every statement and transaction in this class; it is shared with the
   * adapter and delete statement built in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert statement whose placeholders are filled from one SeatingCapacity at a time by
   * the bind method below.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSeatingCapacity;

  /**
   * Delete-all statement that is compiled once and borrowed through acquire and release, so
   * repeated deletes reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSeatingCapacity;

  public SeatingCapacityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeatingCapacity = new EntityInsertionAdapter<SeatingCapacity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing key replaces the stored row instead
        // of making the insert fail.
        return "INSERT OR REPLACE INTO `SeatingCapacity`(`id`,`vId`,`Value`,`Status`,`TenantId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SeatingCapacity value) {
        // Placeholder positions must follow the column list in the query: 1 id, 2 vId, 3 Value, 4
        // Status, 5 TenantId. A null field is bound as SQL NULL rather than 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getVId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getVId());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getValue());
        }
        // Status is stored as an integer: true becomes 1, false becomes 0 and null becomes NULL,
        // matching the reverse mapping in the read methods.
        final Integer _tmp;
        if (value.getStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTenantId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllSeatingCapacity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SeatingCapacity";
        return _query;
      }
    };
  }

  @Override
  public List<Long> saveSeatingCapacityList(final List<SeatingCapacity> carsPrices) {
    // The whole list is inserted in one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls every row back. The returned
    // ids follow the order of the input list.
    __db.beginTransaction();
    try {
      List<Long> __result = __insertionAdapterOfSeatingCapacity.insertAndReturnIdsList(carsPrices);
      __db.setTransactionSuccessful();
      return __result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSeatingCapacity() {
    // The statement is taken before the transaction starts and handed back in the finally block
    // after endTransaction, so it returns for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSeatingCapacity.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSeatingCapacity.release(_stmt);
    }
  }

  @Override
  public List<SeatingCapacity> getAll() {
    // Returns every row, smallest Value first.
    final String _sql = "SELECT * FROM SeatingCapacity ORDER BY Value ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVId = _cursor.getColumnIndexOrThrow("vId");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("Value");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      // The list is sized to the cursor's row count, so no resizing happens while rows are added.
      final List<SeatingCapacity> _result = new ArrayList<SeatingCapacity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SeatingCapacity _item;
        final Long _tmpId;
        // Each column is tested for NULL before it is read, because getLong and getInt would
        // otherwise turn NULL into 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpVId;
        if (_cursor.isNull(_cursorIndexOfVId)) {
          _tmpVId = null;
        } else {
          _tmpVId = _cursor.getLong(_cursorIndexOfVId);
        }
        final Integer _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        }
        final Boolean _tmpStatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        if (_tmp == null) {
          _tmpStatus = null;
        } else {
          // Any nonzero Status reads as true: a stored 1 or 2 gives true, and 0 gives false.
          _tmpStatus = _tmp != 0;
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        // Constructor arguments follow the order id, vId, Value, Status, TenantId.
        _item = new SeatingCapacity(_tmpId,_tmpVId,_tmpValue,_tmpStatus,_tmpTenantId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SeatingCapacity> getByValue(final int value) {
    // Returns only rows whose Value equals the argument exactly.
    final String _sql = "SELECT * FROM SeatingCapacity where Value = ? ORDER BY Value ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, value);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVId = _cursor.getColumnIndexOrThrow("vId");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("Value");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final List<SeatingCapacity> _result = new ArrayList<SeatingCapacity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SeatingCapacity _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpVId;
        if (_cursor.isNull(_cursorIndexOfVId)) {
          _tmpVId = null;
        } else {
          _tmpVId = _cursor.getLong(_cursorIndexOfVId);
        }
        final Integer _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        }
        final Boolean _tmpStatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        if (_tmp == null) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _tmp != 0;
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        _item = new SeatingCapacity(_tmpId,_tmpVId,_tmpValue,_tmpStatus,_tmpTenantId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SeatingCapacity> getSeatingCapacityForValue(final int value) {
    // SQLite column names ignore case, so "value" here is the Value column. The condition
    // therefore keeps rows with Value at or below the argument. For example, 4 returns rows with
    // Value 2 and 4 but not 6.
    final String _sql = "SELECT * FROM SeatingCapacity where Value = ? or value < ? ORDER BY Value ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The same argument fills both placeholders, one for the equality test and one for the
    // less-than test.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, value);
    _argIndex = 2;
    _statement.bindLong(_argIndex, value);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVId = _cursor.getColumnIndexOrThrow("vId");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("Value");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final List<SeatingCapacity> _result = new ArrayList<SeatingCapacity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SeatingCapacity _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpVId;
        if (_cursor.isNull(_cursorIndexOfVId)) {
          _tmpVId = null;
        } else {
          _tmpVId = _cursor.getLong(_cursorIndexOfVId);
        }
        final Integer _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        }
        final Boolean _tmpStatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        if (_tmp == null) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _tmp != 0;
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        _item = new SeatingCapacity(_tmpId,_tmpVId,_tmpValue,_tmpStatus,_tmpTenantId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SeatingCapacity> getSeatingForCarId(final Integer fareTypeId, final Integer value) {
    // Keeps a row if its vId is a CarId listed in CarsPrice for the given FareTypeId and its Value
    // is at most value. Any row whose Value equals value exactly is also kept, whatever its fare
    // type. For fareTypeId 3 and value 4, a row with vId 10 and Value 2 appears only if CarsPrice
    // has CarId 10 with FareTypeId 3, while a row with Value 4 always appears.
    final String _sql = "SELECT * FROM SeatingCapacity WHERE (vId in (SELECT CarId from CarsPrice WHERE FareTypeId = ?) and Value <= ?)  or Value = ? ORDER BY Value ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null fareTypeId is bound as NULL, and FareTypeId = NULL is never true in SQL. The subquery
    // then matches nothing, leaving only the Value = value rows.
    if (fareTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, fareTypeId);
    }
    // value fills both placeholder 2 and placeholder 3. If it is null, both comparisons with NULL
    // fail and the query returns no rows.
    _argIndex = 2;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, value);
    }
    _argIndex = 3;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, value);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVId = _cursor.getColumnIndexOrThrow("vId");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("Value");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final List<SeatingCapacity> _result = new ArrayList<SeatingCapacity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SeatingCapacity _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpVId;
        if (_cursor.isNull(_cursorIndexOfVId)) {
          _tmpVId = null;
        } else {
          _tmpVId = _cursor.getLong(_cursorIndexOfVId);
        }
        final Integer _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        }
        final Boolean _tmpStatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        if (_tmp == null) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _tmp != 0;
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        _item = new SeatingCapacity(_tmpId,_tmpVId,_tmpValue,_tmpStatus,_tmpTenantId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SeatingCapacity getSeatingCapacityById(final long vId) {
    // The argument is compared with the vId column, not with id. There is no ORDER BY, so if
    // several rows share a vId, the one returned depends on SQLite's row order.
    final String _sql = "SELECT * FROM SeatingCapacity WHERE vId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVId = _cursor.getColumnIndexOrThrow("vId");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("Value");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final SeatingCapacity _result;
      // moveToFirst returns false on an empty result, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpVId;
        if (_cursor.isNull(_cursorIndexOfVId)) {
          _tmpVId = null;
        } else {
          _tmpVId = _cursor.getLong(_cursorIndexOfVId);
        }
        final Integer _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        }
        final Boolean _tmpStatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        if (_tmp == null) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _tmp != 0;
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        _result = new SeatingCapacity(_tmpId,_tmpVId,_tmpValue,_tmpStatus,_tmpTenantId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws, so neither is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }
}
