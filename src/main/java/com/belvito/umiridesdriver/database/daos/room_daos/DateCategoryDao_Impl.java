/*
 * Stores and reads date category rows through Room. A reusable insert adapter and delete statement
 * are built once in the constructor against the given database. saveDateCategoryList and
 * deleteAllDateCategory each run inside their own transaction, and getDateCategoryByFareIdAndCDate
 * looks up rows by fare type and apply date. Six columns keep one order in the INSERT, its
 * bindings and the row mapping: id, dId, PriceCategoryId, applyDate, CreationDate, FareTypeId.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.DateCategory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DateCategoryDao_Impl implements DateCategoryDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfDateCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDateCategory;

  public DateCategoryDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfDateCategory = new EntityInsertionAdapter<DateCategory>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets an incoming row overwrite one that clashes on a primary key or unique
        // column instead of aborting the batch.
        return "INSERT OR REPLACE INTO `DateCategory`(`id`,`dId`,`PriceCategoryId`,`applyDate`,`CreationDate`,`FareTypeId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DateCategory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getDId());
        }
        if (value.getPriceCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPriceCategoryId());
        }
        // applyDate and CreationDate are bound as text exactly as given, with no date parsing or
        // formatting here.
        if (value.getApplyDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getApplyDate());
        }
        if (value.getCreationDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreationDate());
        }
        if (value.getFareTypeId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFareTypeId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllDateCategory = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DateCategory";
        return _query;
      }
    };
  }

  @Override
  public List<Long> saveDateCategoryList(List<DateCategory> dateCategory) {
    // One transaction covers the batch. A failure on any row skips setTransactionSuccessful, so
    // endTransaction rolls back every row written in the call. The result lists one row ID per
    // input entity, in order.
    db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfDateCategory.insertAndReturnIdsList(dateCategory);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAllDateCategory() {
    // The statement is acquired before the transaction and released in finally, so it is returned
    // even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDateCategory.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAllDateCategory.release(_stmt);
    }
  }

  @Override
  public List<DateCategory> getDateCategoryByFareIdAndCDate(int fareType, String cDate) {
    // applyDate is compared as text, so cDate must match the stored string character for
    // character.
    final String _sql = "SELECT * FROM DateCategory where FareTypeId = ? and applyDate = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // fareType goes to placeholder 1 and cDate to placeholder 2, matching their order in the SQL.
    _statement.bindLong(_argIndex, fareType);
    _argIndex = 2;
    // A null cDate binds NULL, and because = never matches NULL in SQL, the query then returns an
    // empty list.
    if (cDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cDate);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDId = _cursor.getColumnIndexOrThrow("dId");
      final int _cursorIndexOfPriceCategoryId = _cursor.getColumnIndexOrThrow("PriceCategoryId");
      final int _cursorIndexOfApplyDate = _cursor.getColumnIndexOrThrow("applyDate");
      final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("CreationDate");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final List<DateCategory> _result = new ArrayList<DateCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DateCategory _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpDId;
        if (_cursor.isNull(_cursorIndexOfDId)) {
          _tmpDId = null;
        } else {
          _tmpDId = _cursor.getLong(_cursorIndexOfDId);
        }
        final Integer _tmpPriceCategoryId;
        if (_cursor.isNull(_cursorIndexOfPriceCategoryId)) {
          _tmpPriceCategoryId = null;
        } else {
          _tmpPriceCategoryId = _cursor.getInt(_cursorIndexOfPriceCategoryId);
        }
        final String _tmpApplyDate;
        // Text columns are read with getString directly, without the isNull check used for the
        // numeric columns.
        _tmpApplyDate = _cursor.getString(_cursorIndexOfApplyDate);
        final String _tmpCreationDate;
        _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        _item = new DateCategory(_tmpId,_tmpDId,_tmpPriceCategoryId,_tmpApplyDate,_tmpCreationDate,_tmpFareTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query object are freed in finally, so both are released even if
      // a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }
}
