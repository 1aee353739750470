/*
 * Writes, wipes and queries rows of the PriceCategoryRange table through one shared RoomDatabase.
 * The constructor builds an insert adapter and a reusable delete statement once. The save and
 * delete-all methods each wrap their write in a transaction. getPriceRange binds its arguments to
 * a pooled query, turns each cursor row into a PriceCategoryRange through setters, and frees the
 * cursor and query before returning.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategoryRange;

import java.util.ArrayList;
import java.util.List;

public final class PriceCategoryRangeDao_Impl implements PriceCategoryRangeDao {
  private final RoomDatabase __db;

  /**
   * Turns each entity into one INSERT OR REPLACE, so a row whose key already exists is overwritten
   * rather than rejected; savePriceCategoryRangeList is its only user here.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPriceCategoryRange;

  /**
   * Holds a single compiled DELETE that acquire hands out and release takes back; it must be
   * released before another caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPriceCategoryRange;

  public PriceCategoryRangeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPriceCategoryRange = new EntityInsertionAdapter<PriceCategoryRange>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PriceCategoryRange`(`id`,`pId`,`StartHour`,`EndHour`,`PriceCategoryId`,`PriceTypeId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceCategoryRange value) {
        // Each getter is null-checked first because passing a null Long to bindLong would throw on
        // unboxing; an unset field is stored as SQL NULL. Placeholder numbers 1 to 6 follow the
        // column order of the INSERT above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPId());
        }
        if (value.getStartHour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartHour());
        }
        if (value.getEndHour() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndHour());
        }
        if (value.getPriceCategoryId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPriceCategoryId());
        }
        if (value.getPriceTypeId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPriceTypeId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllPriceCategoryRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PriceCategoryRange";
        return _query;
      }
    };
  }

  @Override
  public List<Long> savePriceCategoryRangeList(List<PriceCategoryRange> priceCategoryRangeList) {
    // All inserts share one transaction. If any row fails, setTransactionSuccessful is skipped and
    // endTransaction rolls back every row written so far, so the table never keeps half a list.
    // The result holds one row ID per input entity, in input order, and an empty input gives an
    // empty result.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfPriceCategoryRange.insertAndReturnIdsList(priceCategoryRangeList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPriceCategoryRange() {
    // The statement is acquired before the transaction and released only after endTransaction
    // inside finally, so it returns to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPriceCategoryRange.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPriceCategoryRange.release(_stmt);
    }
  }

  @Override
  public List<PriceCategoryRange> getPriceRange(int priceCategoryId, String endTime) {
    // StartHour and EndHour are compared as text, so both sides need one fixed-width format:
    // "09:30" < "10:00", but "9:30" sorts after "10:00". The start bound is inclusive and the end
    // bound strict, so a range starting exactly at endTime is included and one ending there is
    // excluded. A null endTime matches no rows.
    final String _sql = "SELECT * FROM PriceCategoryRange where PriceCategoryId = ? and StartHour <= ? and EndHour > ?";
    // Three placeholders are reserved: the category id, then endTime twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, priceCategoryId);
    // The same endTime fills both the StartHour test and the EndHour test, so the query asks which
    // ranges contain that one moment. With category 3 and endTime "10:15", a row 3/"10:00"/"11:00"
    // is returned, while 3/"09:00"/"10:00" is not.
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    _argIndex = 3;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPId = _cursor.getColumnIndexOrThrow("pId");
      final int _cursorIndexOfStartHour = _cursor.getColumnIndexOrThrow("StartHour");
      final int _cursorIndexOfEndHour = _cursor.getColumnIndexOrThrow("EndHour");
      final int _cursorIndexOfPriceCategoryId = _cursor.getColumnIndexOrThrow("PriceCategoryId");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      // The list is pre-sized to getCount to avoid regrowth; no match gives an empty list, never
      // null.
      final List<PriceCategoryRange> _result = new ArrayList<PriceCategoryRange>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PriceCategoryRange _item;
        final Long _tmpId;
        // Numeric columns are tested with isNull first because getLong and getInt return 0 for a
        // NULL cell, which would turn a missing id into a real-looking 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpPId;
        if (_cursor.isNull(_cursorIndexOfPId)) {
          _tmpPId = null;
        } else {
          _tmpPId = _cursor.getLong(_cursorIndexOfPId);
        }
        final String _tmpStartHour;
        // String columns need no isNull check, since getString already yields null for a NULL
        // cell.
        _tmpStartHour = _cursor.getString(_cursorIndexOfStartHour);
        final String _tmpEndHour;
        _tmpEndHour = _cursor.getString(_cursorIndexOfEndHour);
        final Integer _tmpPriceCategoryId;
        if (_cursor.isNull(_cursorIndexOfPriceCategoryId)) {
          _tmpPriceCategoryId = null;
        } else {
          _tmpPriceCategoryId = _cursor.getInt(_cursorIndexOfPriceCategoryId);
        }
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        _item = new PriceCategoryRange();
        _item.setId(_tmpId);
        _item.setPId(_tmpPId);
        _item.setStartHour(_tmpStartHour);
        _item.setEndHour(_tmpEndHour);
        _item.setPriceCategoryId(_tmpPriceCategoryId);
        _item.setPriceTypeId(_tmpPriceTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the pooled statement even
      // when getColumnIndexOrThrow throws for a missing column.
      _cursor.close();
      _statement.release();
    }
  }
}
