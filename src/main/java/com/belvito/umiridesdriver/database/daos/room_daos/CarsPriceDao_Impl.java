/*
 * Stores and reads car price rows through Room: the constructor builds one insert adapter and one
 * delete statement against the database it is given, and the three methods use them.
 * saveCarsPriceList writes a whole list in one transaction and returns the new row IDs,
 * deleteAllPCarsPrice empties the table the same way, and getCarPrice reads back the rows that
 * match a car, fare type and price type. The INSERT, its bindings and the cursor mapping all
 * follow one eleven-column order, from id through PriceTypeId; changing that order in one place
 * but not the others would put values in the wrong fields.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CarsPriceDao_Impl implements CarsPriceDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfCarsPrice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCarsPrice;

  public CarsPriceDao_Impl(RoomDatabase db) {
    this.db = db;
    // Insert adapter that compiles the INSERT once and rebinds it for each entity that
    // insertAndReturnIdsList passes in.
    this.__insertionAdapterOfCarsPrice = new EntityInsertionAdapter<CarsPrice>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an incoming row that clashes with an existing one on a primary key or
        // unique column replaces that row instead of aborting the batch.
        return "INSERT OR REPLACE INTO `CarsPrice`(`id`,`cId`,`CarId`,`TenantId`,`SP`,`KM`,`MP`,`TP`,`WP`,`FareTypeId`,`PriceTypeId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarsPrice value) {
        // Each wrapper field is checked first and bound as SQL NULL when absent, because passing a
        // null wrapper to bindLong would throw when it is unboxed. Placeholders 1 to 11 follow the
        // column list in createQuery.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCId());
        }
        if (value.getCarId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCarId());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTenantId());
        }
        // SP, KM, MP, TP and WP are bound as doubles, and every other column is bound as a long.
        if (value.getSP() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getSP());
        }
        if (value.getKM() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getKM());
        }
        if (value.getMP() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getMP());
        }
        if (value.getTP() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getTP());
        }
        if (value.getWP() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getWP());
        }
        if (value.getFareTypeId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFareTypeId());
        }
        if (value.getPriceTypeId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPriceTypeId());
        }
      }
    };
    // The DELETE is compiled once and reused across calls through acquire and release.
    this.__preparedStmtOfDeleteAllCarsPrice = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CarsPrice";
        return _query;
      }
    };
  }

  @Override
  public List<Long> saveCarsPriceList(List<CarsPrice> carsPrice) {
    // The transaction makes the batch all-or-nothing. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written.
    // The returned list holds one row ID per entity, in input order, and an empty input inserts
    // nothing and returns an empty list.
    db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfCarsPrice.insertAndReturnIdsList(carsPrice);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAllPCarsPrice() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCarsPrice.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAllCarsPrice.release(_stmt);
    }
  }

  @Override
  public List<CarsPrice> getCarPrice(int carId, int fareType, int priceType) {
    // This read runs without a transaction, and each call acquires a pooled query object that the
    // finally block releases.
    final String _sql = "SELECT * FROM CarsPrice where FareTypeId = ? and CarId = ? and PriceTypeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholders follow the SQL, not the parameter list: getCarPrice(7, 2, 1) binds 2 to
    // FareTypeId, 7 to CarId and 1 to PriceTypeId.
    _statement.bindLong(_argIndex, fareType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, carId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, priceType);
    final Cursor _cursor = db.query(_statement);
    try {
      // Columns are located by name, so a missing column throws IllegalArgumentException before
      // any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCId = _cursor.getColumnIndexOrThrow("cId");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("CarId");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final int _cursorIndexOfSP = _cursor.getColumnIndexOrThrow("SP");
      final int _cursorIndexOfKM = _cursor.getColumnIndexOrThrow("KM");
      final int _cursorIndexOfMP = _cursor.getColumnIndexOrThrow("MP");
      final int _cursorIndexOfTP = _cursor.getColumnIndexOrThrow("TP");
      final int _cursorIndexOfWP = _cursor.getColumnIndexOrThrow("WP");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      // The list is sized from the row count, and a query with no match yields an empty list,
      // never null.
      final List<CarsPrice> _result = new ArrayList<CarsPrice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CarsPrice _item;
        final Long _tmpId;
        // isNull is checked before each numeric read so that a stored NULL becomes a null wrapper
        // rather than a zero.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpCId;
        if (_cursor.isNull(_cursorIndexOfCId)) {
          _tmpCId = null;
        } else {
          _tmpCId = _cursor.getLong(_cursorIndexOfCId);
        }
        final Integer _tmpCarId;
        if (_cursor.isNull(_cursorIndexOfCarId)) {
          _tmpCarId = null;
        } else {
          _tmpCarId = _cursor.getInt(_cursorIndexOfCarId);
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        final Double _tmpSP;
        if (_cursor.isNull(_cursorIndexOfSP)) {
          _tmpSP = null;
        } else {
          _tmpSP = _cursor.getDouble(_cursorIndexOfSP);
        }
        final Double _tmpKM;
        if (_cursor.isNull(_cursorIndexOfKM)) {
          _tmpKM = null;
        } else {
          _tmpKM = _cursor.getDouble(_cursorIndexOfKM);
        }
        final Double _tmpMP;
        if (_cursor.isNull(_cursorIndexOfMP)) {
          _tmpMP = null;
        } else {
          _tmpMP = _cursor.getDouble(_cursorIndexOfMP);
        }
        final Double _tmpTP;
        if (_cursor.isNull(_cursorIndexOfTP)) {
          _tmpTP = null;
        } else {
          _tmpTP = _cursor.getDouble(_cursorIndexOfTP);
        }
        final Double _tmpWP;
        if (_cursor.isNull(_cursorIndexOfWP)) {
          _tmpWP = null;
        } else {
          _tmpWP = _cursor.getDouble(_cursorIndexOfWP);
        }
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        // The constructor arguments follow the same column order as the INSERT.
        _item = new CarsPrice(_tmpId,_tmpCId,_tmpCarId,_tmpTenantId,_tmpSP,_tmpKM,_tmpMP,_tmpTP,_tmpWP,_tmpFareTypeId,_tmpPriceTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
