/*
 * Stores, clears and reads PriceTypeBreakpoints rows through one shared RoomDatabase. The
 * constructor prepares an INSERT OR REPLACE adapter and a reusable DELETE statement once, and the
 * save and delete-all methods each run in their own transaction. getPriceTypeBreakpoints fetches
 * the rows for one PriceTypeId and CarSeatingId pair, sorted by AfterKm, and builds each through
 * the nine-argument PriceTypeBreakpoints constructor. IsBreakpointApplied is kept in the table as
 * the integer 1 or 0 and turned back into a boolean on read.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints;

import java.util.ArrayList;
import java.util.List;

public final class PriceTypeBreakpointDao_Impl implements PriceTypeBreakpointDao {
  private final RoomDatabase __db;

  /**
   * Builds one INSERT OR REPLACE per entity, so a breakpoint whose key already exists replaces the
   * stored row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPriceTypeBreakpoints;

  /**
   * Compiled once and shared; each user must acquire it and release it afterwards so later deletes
   * can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPriceTypeBreakpoint;

  public PriceTypeBreakpointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPriceTypeBreakpoints = new EntityInsertionAdapter<PriceTypeBreakpoints>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PriceTypeBreakpoints`(`id`,`BreakPointId`,`PriceTypeId`,`AfterKm`,`AfterTime`,`KmPrice`,`TimePrice`,`CarSeatingId`,`IsBreakpointApplied`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceTypeBreakpoints value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBreakPointId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBreakPointId());
        }
        if (value.getPriceTypeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPriceTypeId());
        }
        // AfterKm, KmPrice and TimePrice are bound as doubles, so fractional distances and prices
        // keep their decimals; AfterTime is stored as text.
        if (value.getAfterKm() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getAfterKm());
        }
        if (value.getAfterTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAfterTime());
        }
        if (value.getKmPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getKmPrice());
        }
        if (value.getTimePrice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getTimePrice());
        }
        if (value.getCarSeatingId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCarSeatingId());
        }
        // SQLite has no boolean type, so the flag is written as 1 for true and 0 for false. Unlike
        // the other fields, it is never stored as NULL.
        final int _tmp;
        _tmp = value.getIsBreakpointApplied() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAllPriceTypeBreakpoint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PriceTypeBreakpoints";
        return _query;
      }
    };
  }

  @Override
  public List<Long> savePriceTypeBreakpointList(
      List<PriceTypeBreakpoints> priceTypeBreakpointsList) {
    // One transaction covers the whole list: a failing row skips setTransactionSuccessful, and
    // endTransaction then rolls back the earlier rows too. The result gives one row ID per input
    // item in the same order, and is empty for an empty list.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfPriceTypeBreakpoints.insertAndReturnIdsList(priceTypeBreakpointsList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPriceTypeBreakpoint() {
    // The statement is released after endTransaction inside finally, so it is returned whether the
    // delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPriceTypeBreakpoint.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPriceTypeBreakpoint.release(_stmt);
    }
  }

  @Override
  public List<PriceTypeBreakpoints> getPriceTypeBreakpoints(int priceType, int carSeatingId) {
    // Rows whose PriceTypeId or CarSeatingId is NULL never match, because comparing NULL with = is
    // never true. Ascending AfterKm returns breakpoints stored as 10.0, 2.5 and 5.0 in the order
    // 2.5, 5.0, 10.0. In SQLite a NULL AfterKm sorts before every number, and rows with equal
    // AfterKm come back in no guaranteed order.
    final String _sql = "SELECT * FROM PriceTypeBreakpoints where PriceTypeId = ? and CarSeatingId = ? ORDER BY AfterKm ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, priceType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, carSeatingId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBreakPointId = _cursor.getColumnIndexOrThrow("BreakPointId");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      final int _cursorIndexOfAfterKm = _cursor.getColumnIndexOrThrow("AfterKm");
      final int _cursorIndexOfAfterTime = _cursor.getColumnIndexOrThrow("AfterTime");
      final int _cursorIndexOfKmPrice = _cursor.getColumnIndexOrThrow("KmPrice");
      final int _cursorIndexOfTimePrice = _cursor.getColumnIndexOrThrow("TimePrice");
      final int _cursorIndexOfCarSeatingId = _cursor.getColumnIndexOrThrow("CarSeatingId");
      final int _cursorIndexOfIsBreakpointApplied = _cursor.getColumnIndexOrThrow("IsBreakpointApplied");
      // An empty result gives an empty list rather than null.
      final List<PriceTypeBreakpoints> _result = new ArrayList<PriceTypeBreakpoints>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PriceTypeBreakpoints _item;
        final Long _tmpId;
        // isNull is checked before each numeric read because getLong, getInt and getDouble return
        // 0 for a NULL cell, which would hide the difference between unset and zero.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpBreakPointId;
        if (_cursor.isNull(_cursorIndexOfBreakPointId)) {
          _tmpBreakPointId = null;
        } else {
          _tmpBreakPointId = _cursor.getInt(_cursorIndexOfBreakPointId);
        }
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        final Double _tmpAfterKm;
        if (_cursor.isNull(_cursorIndexOfAfterKm)) {
          _tmpAfterKm = null;
        } else {
          _tmpAfterKm = _cursor.getDouble(_cursorIndexOfAfterKm);
        }
        final String _tmpAfterTime;
        // AfterTime needs no null test, since getString already returns null for a NULL cell.
        _tmpAfterTime = _cursor.getString(_cursorIndexOfAfterTime);
        final Double _tmpKmPrice;
        if (_cursor.isNull(_cursorIndexOfKmPrice)) {
          _tmpKmPrice = null;
        } else {
          _tmpKmPrice = _cursor.getDouble(_cursorIndexOfKmPrice);
        }
        final Double _tmpTimePrice;
        if (_cursor.isNull(_cursorIndexOfTimePrice)) {
          _tmpTimePrice = null;
        } else {
          _tmpTimePrice = _cursor.getDouble(_cursorIndexOfTimePrice);
        }
        final Integer _tmpCarSeatingId;
        if (_cursor.isNull(_cursorIndexOfCarSeatingId)) {
          _tmpCarSeatingId = null;
        } else {
          _tmpCarSeatingId = _cursor.getInt(_cursorIndexOfCarSeatingId);
        }
        final boolean _tmpIsBreakpointApplied;
        final int _tmp;
        // Any non-zero stored value reads back as true. A NULL cell reads as 0 and becomes false,
        // so NULL and 0 cannot be told apart here.
        _tmp = _cursor.getInt(_cursorIndexOfIsBreakpointApplied);
        _tmpIsBreakpointApplied = _tmp != 0;
        // Values are passed by position in table column order, so a change to the constructor's
        // parameter order must be mirrored here. KmPrice and TimePrice are both Double, so
        // swapping them would still compile but mix up the prices.
        _item = new PriceTypeBreakpoints(_tmpId,_tmpBreakPointId,_tmpPriceTypeId,_tmpAfterKm,_tmpAfterTime,_tmpKmPrice,_tmpTimePrice,_tmpCarSeatingId,_tmpIsBreakpointApplied);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block closes the cursor and returns the pooled query even if
      // getColumnIndexOrThrow fails on a missing column.
      _cursor.close();
      _statement.release();
    }
  }
}
