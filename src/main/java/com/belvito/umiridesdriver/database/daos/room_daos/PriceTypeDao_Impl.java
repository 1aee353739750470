/*
 * Saves, clears and looks up PriceType rows through one shared RoomDatabase. The constructor
 * creates an INSERT OR REPLACE adapter and a shared DELETE statement once, and savePriceTypeList
 * and deleteAllPriceTypes wrap their writes in a transaction. getPriceType selects the rows
 * matching a FareTypeId and PriceTypeId pair and rebuilds each as a PriceType from its nine column
 * values. Each nullable numeric field is stored as SQL NULL when unset and read back as null
 * rather than zero.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.PriceType;

import java.util.ArrayList;
import java.util.List;

public final class PriceTypeDao_Impl implements PriceTypeDao {
  private final RoomDatabase __db;

  /**
   * Maps each PriceType to one INSERT OR REPLACE, so saving an entity whose key is already present
   * overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPriceType;

  /**
   * A single compiled DELETE shared between calls; one caller at a time may use it, between
   * acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPriceTypes;

  public PriceTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPriceType = new EntityInsertionAdapter<PriceType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PriceType`(`id`,`PriceTypeId`,`Name`,`StartPrice`,`KmPrice`,`TimePrice`,`MinimumPrice`,`TenantId`,`FareTypeId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceType value) {
        // The null check comes before each bind because passing a null Long or Double to bindLong
        // or bindDouble would throw on unboxing; unset fields become SQL NULL. Positions 1 to 9
        // follow the column list in the INSERT.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPriceTypeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPriceTypeId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // StartPrice, KmPrice, TimePrice and MinimumPrice go in as doubles, so fractional amounts
        // such as 2.75 are kept.
        if (value.getStartPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getStartPrice());
        }
        if (value.getKmPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getKmPrice());
        }
        if (value.getTimePrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getTimePrice());
        }
        if (value.getMinimumPrice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getMinimumPrice());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTenantId());
        }
        if (value.getFareTypeId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getFareTypeId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllPriceTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PriceType";
        return _query;
      }
    };
  }

  @Override
  public List<Long> savePriceTypeList(List<PriceType> priceTypeList) {
    // Inserting the whole list in one transaction makes it all-or-nothing: a thrown insert skips
    // setTransactionSuccessful, and endTransaction then rolls back every earlier row. The returned
    // IDs line up with the input list by position, and an empty list gives an empty result.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfPriceType.insertAndReturnIdsList(priceTypeList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPriceTypes() {
    // The statement is taken before the transaction begins and released in finally after
    // endTransaction, so it is handed back even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPriceTypes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPriceTypes.release(_stmt);
    }
  }

  @Override
  public List<PriceType> getPriceType(int fareType, int priceTypeId) {
    // Equality never matches NULL, so a row whose FareTypeId or PriceTypeId is NULL is never
    // returned. For example, getPriceType(1, 4) returns every row with FareTypeId 1 and
    // PriceTypeId 4, in no set order, since there is no ORDER BY.
    final String _sql = "SELECT * FROM PriceType where FareTypeId = ? and PriceTypeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments bind in placeholder order: fareType fills the first ?, and priceTypeId the second.
    _statement.bindLong(_argIndex, fareType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, priceTypeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfStartPrice = _cursor.getColumnIndexOrThrow("StartPrice");
      final int _cursorIndexOfKmPrice = _cursor.getColumnIndexOrThrow("KmPrice");
      final int _cursorIndexOfTimePrice = _cursor.getColumnIndexOrThrow("TimePrice");
      final int _cursorIndexOfMinimumPrice = _cursor.getColumnIndexOrThrow("MinimumPrice");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      // The list is sized to getCount; no match gives an empty list, not null.
      final List<PriceType> _result = new ArrayList<PriceType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PriceType _item;
        final Long _tmpId;
        // Numeric columns are checked with isNull before reading because getLong, getInt and
        // getDouble return 0 for a NULL cell, which would make an unset MinimumPrice look like a
        // real price of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        final String _tmpName;
        // Name skips the null check because getString already returns null for a NULL cell.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Double _tmpStartPrice;
        if (_cursor.isNull(_cursorIndexOfStartPrice)) {
          _tmpStartPrice = null;
        } else {
          _tmpStartPrice = _cursor.getDouble(_cursorIndexOfStartPrice);
        }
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
        final Double _tmpMinimumPrice;
        if (_cursor.isNull(_cursorIndexOfMinimumPrice)) {
          _tmpMinimumPrice = null;
        } else {
          _tmpMinimumPrice = _cursor.getDouble(_cursorIndexOfMinimumPrice);
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        // Values are passed by position in column order. StartPrice, KmPrice, TimePrice and
        // MinimumPrice all share the Double type, so a mismatched constructor order would still
        // compile but swap prices.
        _item = new PriceType(_tmpId,_tmpPriceTypeId,_tmpName,_tmpStartPrice,_tmpKmPrice,_tmpTimePrice,_tmpMinimumPrice,_tmpTenantId,_tmpFareTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
