/*
 * Stores fare-pricing data in a Room database across eight tables: fare types, price types, date
 * categories, price categories, price category ranges, car prices, price type breakpoints and
 * seating capacities. The constructor builds one insertion adapter and one shared DELETE statement
 * per table, all tied to the same RoomDatabase. Each save or delete method runs its one statement
 * inside a transaction on that database. Saves use INSERT OR REPLACE, so a row that conflicts with
 * an existing key replaces it instead of failing. updateFaresUsingTransactions opens an outer
 * transaction around the superclass logic, so any transactions begun inside it join the outer one
 * and commit or roll back together.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice;
import com.belvito.umiridesdriver.database.entities.room_entities.DateCategory;
import com.belvito.umiridesdriver.database.entities.room_entities.FareType;
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategory;
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategoryRange;
import com.belvito.umiridesdriver.database.entities.room_entities.PriceType;
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints;
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity;

import java.util.List;

/**
 * The adapter fields are declared with the raw EntityInsertionAdapter type, so calls through them
 * would otherwise raise unchecked warnings.
 */
@SuppressWarnings("unchecked")
public final class FareTransactionDao_Impl extends FareTransactionDao {
  /**
   * Every adapter and shared statement is built against this database, and every method begins and
   * ends its transaction on it, so all work here shares one connection's transaction state.
   */
  private final RoomDatabase db;

  /**
   * Each insertion adapter supplies its INSERT SQL and a bind method that maps one entity's
   * getters to positional parameters; Room reuses the compiled statement across calls.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFareType;

  private final EntityInsertionAdapter __insertionAdapterOfPriceType;

  private final EntityInsertionAdapter __insertionAdapterOfDateCategory;

  private final EntityInsertionAdapter __insertionAdapterOfPriceCategory;

  private final EntityInsertionAdapter __insertionAdapterOfPriceCategoryRange;

  private final EntityInsertionAdapter __insertionAdapterOfCarsPrice;

  private final EntityInsertionAdapter __insertionAdapterOfPriceTypeBreakpoints;

  private final EntityInsertionAdapter __insertionAdapterOfSeatingCapacity;

  /**
   * Each shared DELETE statement is acquired before use and released afterwards, so the same
   * compiled statement can serve repeated calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFareTypes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPriceTypes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDateCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPriceCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPriceCategoryRange;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPCarsPrice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPriceTypeBreakpoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSeatingCapacity;

  /**
   * The constructor only stores the database and wires each adapter and statement to it; no SQL
   * runs until a save or delete method is called.
   */
  public FareTransactionDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfFareType = new EntityInsertionAdapter<FareType>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter indices in bind, 1 through 6; reordering a
        // column means changing its index below as well.
        return "INSERT OR REPLACE INTO `FareType`(`Id`,`FareTypeId`,`Name`,`Description`,`TenantId`,`IsSpotFare`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FareType value) {
        // Getters return boxed values, so each one is checked before binding: null becomes SQL
        // NULL, and otherwise the value is unboxed, which would throw if it ran on null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getFareTypeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getFareTypeId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTenantId());
        }
        // SQLite has no boolean type, so the flag is mapped to an Integer with three states: null
        // stays NULL, true becomes 1, false becomes 0.
        final Integer _tmp;
        _tmp = value.getIsSpotFare() == null ? null : (value.getIsSpotFare() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
      }
    };
    this.__insertionAdapterOfPriceType = new EntityInsertionAdapter<PriceType>(__db) {
      @Override
      public String createQuery() {
        // Nine columns map to nine placeholders; the four price columns are bound as doubles,
        // while the ids and TenantId are bound as longs.
        return "INSERT OR REPLACE INTO `PriceType`(`id`,`PriceTypeId`,`Name`,`StartPrice`,`KmPrice`,`TimePrice`,`MinimumPrice`,`TenantId`,`FareTypeId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceType value) {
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
        if (value.getStartPrice() == null) {
          stmt.bindNull(4);
        } else {
          // Prices are bound with bindDouble and so are stored as floating-point values, not as
          // exact decimals.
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
    this.__insertionAdapterOfDateCategory = new EntityInsertionAdapter<DateCategory>(__db) {
      @Override
      public String createQuery() {
        // applyDate and CreationDate are bound as plain strings, so whatever format the entity
        // holds is stored unchanged, and comparisons in SQL are text comparisons.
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
    this.__insertionAdapterOfPriceCategory = new EntityInsertionAdapter<PriceCategory>(__db) {
      @Override
      public String createQuery() {
        // Five columns: two ids, the name, and the TenantId and FareTypeId links, all nullable.
        return "INSERT OR REPLACE INTO `PriceCategory`(`id`,`PriceCategoryId`,`Name`,`TenantId`,`FareTypeId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceCategory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPriceCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPriceCategoryId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTenantId());
        }
        if (value.getFareTypeId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFareTypeId());
        }
      }
    };
    this.__insertionAdapterOfPriceCategoryRange = new EntityInsertionAdapter<PriceCategoryRange>(__db) {
      @Override
      public String createQuery() {
        // StartHour and EndHour go in as text, not numbers, while PriceCategoryId and PriceTypeId
        // link the range to other tables.
        return "INSERT OR REPLACE INTO `PriceCategoryRange`(`id`,`pId`,`StartHour`,`EndHour`,`PriceCategoryId`,`PriceTypeId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceCategoryRange value) {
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
          // The hour strings are stored exactly as given, so a range such as "08:00" to "12:00"
          // keeps that text form.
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
    this.__insertionAdapterOfCarsPrice = new EntityInsertionAdapter<CarsPrice>(__db) {
      @Override
      public String createQuery() {
        // Eleven columns: four integer ids, then SP, KM, MP, TP and WP as doubles at indices 5 to
        // 9, then the FareTypeId and PriceTypeId links at 10 and 11.
        return "INSERT OR REPLACE INTO `CarsPrice`(`id`,`cId`,`CarId`,`TenantId`,`SP`,`KM`,`MP`,`TP`,`WP`,`FareTypeId`,`PriceTypeId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarsPrice value) {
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
        if (value.getSP() == null) {
          stmt.bindNull(5);
        } else {
          // Indices 5 to 9 must stay in the same order as SP, KM, MP, TP, WP in the column list
          // above, or values land in the wrong columns.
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
    this.__insertionAdapterOfPriceTypeBreakpoints = new EntityInsertionAdapter<PriceTypeBreakpoints>(__db) {
      @Override
      public String createQuery() {
        // AfterKm is numeric while AfterTime is text; IsBreakpointApplied is the last column, at
        // index 9.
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
        if (value.getAfterKm() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getAfterKm());
        }
        if (value.getAfterTime() == null) {
          stmt.bindNull(5);
        } else {
          // AfterTime is bound as a string, unlike AfterKm, so the two thresholds are stored in
          // different SQL types.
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
        // Unlike the other flags in this class, this one has no null branch: it is written as 1
        // for true and 0 for false, and NULL is never bound.
        final int _tmp;
        _tmp = value.getIsBreakpointApplied() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__insertionAdapterOfSeatingCapacity = new EntityInsertionAdapter<SeatingCapacity>(__db) {
      @Override
      public String createQuery() {
        // Five columns; Status is a nullable flag stored as 0, 1 or NULL.
        return "INSERT OR REPLACE INTO `SeatingCapacity`(`id`,`vId`,`Value`,`Status`,`TenantId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SeatingCapacity value) {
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
        // Status uses the same three-way mapping as the spot-fare flag: null gives NULL, true
        // gives 1, false gives 0.
        final Integer _tmp;
        _tmp = value.getStatus() == null ? null : (value.getStatus() ? 1 : 0);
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
    // Each DELETE has no WHERE clause, so running it clears every row of its table.
    this.__preparedStmtOfDeleteAllFareTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FareType";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPriceTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PriceType";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDateCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DateCategory";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPriceCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PriceCategory";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPriceCategoryRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PriceCategoryRange";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPCarsPrice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CarsPrice";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPriceTypeBreakpoint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PriceTypeBreakpoints";
        return _query;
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
  public List<Long> saveFareTypeList(final List<FareType> fareTypes) {
    // Every save method follows the same pattern: begin, insert the whole list, mark success, end
    // in finally. If any insert throws, setTransactionSuccessful is skipped and endTransaction
    // rolls back, so none of the list is kept.
    db.beginTransaction();
    try {
      // insertAndReturnIdsList inserts the items in list order and returns one row id per item;
      // for example, three fare types yield a list of three ids, and an empty input yields an
      // empty list.
      List<Long> _result = __insertionAdapterOfFareType.insertAndReturnIdsList(fareTypes);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> savePriceTypeList(final List<PriceType> priceTypes) {
    db.beginTransaction();
    try {
      // With REPLACE, an incoming row whose key matches a stored price type removes the old row
      // and inserts the new one, and its new row id is returned.
      List<Long> _result = __insertionAdapterOfPriceType.insertAndReturnIdsList(priceTypes);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> saveDateCategoryList(final List<DateCategory> dateCategories) {
    db.beginTransaction();
    try {
      // The whole date-category list is committed together or not at all.
      List<Long> _result = __insertionAdapterOfDateCategory.insertAndReturnIdsList(dateCategories);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> savePriceCategoryList(final List<PriceCategory> priceCategories) {
    db.beginTransaction();
    try {
      // Same transaction wrapping; the result is returned only after the transaction has been
      // marked successful.
      List<Long> _result = __insertionAdapterOfPriceCategory.insertAndReturnIdsList(priceCategories);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> savePriceCategoryRangeList(final List<PriceCategoryRange> priceCategoryRangeList) {
    db.beginTransaction();
    try {
      // The ranges are inserted in list order, and the returned ids follow that same order.
      List<Long> _result = __insertionAdapterOfPriceCategoryRange.insertAndReturnIdsList(priceCategoryRangeList);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> saveCarsPriceList(final List<CarsPrice> carsPrices) {
    db.beginTransaction();
    try {
      // Car prices are saved in a single transaction, so a failure on any row leaves the table as
      // it was.
      List<Long> _result = __insertionAdapterOfCarsPrice.insertAndReturnIdsList(carsPrices);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> savePriceTypeBreakpointList(
      final List<PriceTypeBreakpoints> priceTypeBreakpointsList) {
    db.beginTransaction();
    try {
      // The returned ids line up with the input list, one per breakpoint.
      List<Long> _result = __insertionAdapterOfPriceTypeBreakpoints.insertAndReturnIdsList(priceTypeBreakpointsList);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> saveSeatingCapacityList(final List<SeatingCapacity> seatingCapacities) {
    db.beginTransaction();
    try {
      // The last save method, with the same all-or-nothing behaviour as the others.
      List<Long> _result = __insertionAdapterOfSeatingCapacity.insertAndReturnIdsList(seatingCapacities);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateFaresUsingTransactions(final List<FareType> fareTypes,
      final List<PriceType> priceTypes, final List<DateCategory> dateCategories,
      final List<PriceCategory> priceCategories,
      final List<PriceCategoryRange> priceCategoryRangeList, final List<CarsPrice> carsPricesList,
      final List<PriceTypeBreakpoints> priceTypeBreakpointsList,
      final List<SeatingCapacity> seatingCapacities) {
    // The outer transaction must begin before the superclass logic runs, so that transactions
    // begun by methods it calls nest inside it. If any nested transaction ends without being
    // marked successful, the outer transaction rolls back when it ends.
    db.beginTransaction();
    try {
      // All eight lists are handed to the superclass unchanged; this method adds only the
      // transaction around them.
      super.updateFaresUsingTransactions(fareTypes,priceTypes,dateCategories,priceCategories,priceCategoryRangeList,carsPricesList,priceTypeBreakpointsList,seatingCapacities);
      // This line is reached only if the superclass call returns normally; an exception skips it,
      // so the finally block rolls back all of its work.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAllFareTypes() {
    // Every delete method acquires its statement before beginning the transaction, so a failure in
    // acquire leaves no transaction open.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFareTypes.acquire();
    db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed, but that count is discarded.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls back the
      // delete.
      db.endTransaction();
      // The statement is released in finally, after the transaction ends, so it goes back for
      // reuse even when the delete throws.
      __preparedStmtOfDeleteAllFareTypes.release(_stmt);
    }
  }

  @Override
  public void deleteAllPriceTypes() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPriceTypes.acquire();
    db.beginTransaction();
    try {
      // Same pattern for price types: clear the table inside one transaction, then release the
      // statement.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAllPriceTypes.release(_stmt);
    }
  }

  @Override
  public void deleteAllDateCategory() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDateCategory.acquire();
    db.beginTransaction();
    try {
      // Removes every date category. An empty table is not an error; the count is simply zero.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAllDateCategory.release(_stmt);
    }
  }

  @Override
  public void deleteAllPriceCategory() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPriceCategory.acquire();
    db.beginTransaction();
    try {
      // Clears all price categories, whatever their tenant or fare type.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAllPriceCategory.release(_stmt);
    }
  }

  @Override
  public void deleteAllPriceCategoryRange() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPriceCategoryRange.acquire();
    db.beginTransaction();
    try {
      // Clears every price category range row.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAllPriceCategoryRange.release(_stmt);
    }
  }

  @Override
  public void deleteAllPCarsPrice() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPCarsPrice.acquire();
    db.beginTransaction();
    try {
      // Clears the CarsPrice table, whatever the PCarsPrice spelling in the method name suggests.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAllPCarsPrice.release(_stmt);
    }
  }

  @Override
  public void deleteAllPriceTypeBreakpoint() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPriceTypeBreakpoint.acquire();
    db.beginTransaction();
    try {
      // Clears the PriceTypeBreakpoints table; the method name is singular, but the statement
      // removes every row.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAllPriceTypeBreakpoint.release(_stmt);
    }
  }

  @Override
  public void deleteAllSeatingCapacity() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSeatingCapacity.acquire();
    db.beginTransaction();
    try {
      // Clears every seating capacity row, with the same acquire, transaction and release order as
      // the other deletes.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // The release comes last, so a failing endTransaction would also still lead to release
      // through the finally block ordering only if endTransaction itself does not throw.
      __preparedStmtOfDeleteAllSeatingCapacity.release(_stmt);
    }
  }
}
