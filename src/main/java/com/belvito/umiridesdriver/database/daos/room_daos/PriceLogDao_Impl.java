/*
 * Stores and reads PriceLog rows through a Room database. The constructor builds one insert
 * adapter and one delete adapter, and each adapter maps PriceLog fields to numbered statement
 * arguments. The write methods wrap those adapters in a begin, mark-successful, end transaction so
 * that a failure leaves no partial change. The read methods acquire a pooled RoomSQLiteQuery, bind
 * their arguments and run it on the same database. They then either copy every column of each row
 * into a new PriceLog or read one aggregate or single column value. Column positions in the insert
 * string and column names looked up on the cursor must match the PriceLog table, and every read
 * closes its cursor and releases its statement in a finally block.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.PriceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PriceLogDao. The only instance state is the database handle and the two adapters, all
 * final and all set once in the constructor, so every method works against the same database and
 * the same prepared insert and delete statements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PriceLogDao_Impl implements PriceLogDao {
  // Database that every adapter and query runs against. The transactions opened in the write
  // methods are opened on this same handle, so the adapter statements execute inside them.
  private final RoomDatabase __db;

  // Used by both insert methods; it owns the INSERT OR REPLACE statement and fills it from a
  // PriceLog through the bind override below.
  private final EntityInsertionAdapter __insertionAdapterOfPriceLog;

  // Used only by deletePriceLog. It deletes by primary key alone, so every other field of the
  // PriceLog passed in is ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPriceLog;

  public PriceLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies only the SQL text and the binding of one entity. The adapter
    // itself compiles the statement and executes it once per entity it is given.
    this.__insertionAdapterOfPriceLog = new EntityInsertionAdapter<PriceLog>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when a row with the same id already exists, that row is replaced
        // by the new values instead of the insert failing on the key, so re-inserting an edited
        // PriceLog acts as an update. The 21 column names here fix the placeholder order that bind
        // must follow.
        return "INSERT OR REPLACE INTO `PriceLog`(`id`,`TourId`,`StartTime`,`EndTime`,`StartKm`,`EndKm`,`KmPrice`,`TimePrice`,`ActionPerformed`,`BreakPointId`,`PriceTypeId`,`PriceCategoryId`,`FareTypeId`,`KmPriceCalculated`,`TimePriceCalculated`,`PriceCalculated`,`DateCreated`,`IsTripCurrent`,`IsUpdateOnServer`,`VehicleSeatingCapacity`,`FareType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceLog value) {
        // A null id is bound as SQL NULL, which leaves the choice of key to how the PriceLog table
        // defines id; a non-null id targets that exact row and, with OR REPLACE, overwrites it.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTourId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTourId());
        }
        // Time values are stored as text exactly as the getters return them; no parsing or
        // formatting happens here, so whatever format the caller uses is what the readers get
        // back.
        if (value.getStartTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndTime());
        }
        // The distance and rate values are bound with bindDouble without a null check. If a getter
        // returned a boxed null, unboxing would throw before the insert ran, so these fields need
        // values before any insert.
        stmt.bindDouble(5, value.getStartKm());
        stmt.bindDouble(6, value.getEndKm());
        stmt.bindDouble(7, value.getKmPrice());
        stmt.bindDouble(8, value.getTimePrice());
        if (value.getActionPerformed() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getActionPerformed());
        }
        if (value.getBreakPointId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getBreakPointId());
        }
        if (value.getPriceTypeId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPriceTypeId());
        }
        if (value.getPriceCategoryId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getPriceCategoryId());
        }
        if (value.getFareTypeId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getFareTypeId());
        }
        // The three calculated prices are stored as given. This class computes none of them, so
        // the totals later read by the SUM queries are only as accurate as the values written
        // here.
        stmt.bindDouble(14, value.getKmPriceCalculated());
        stmt.bindDouble(15, value.getTimePriceCalculated());
        stmt.bindDouble(16, value.getPriceCalculated());
        if (value.getDateCreated() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDateCreated());
        }
        // Booleans are stored as integers, true as 1 and false as 0. The readers decode them with
        // != 0, and the unsynced-rows query filters on IsUpdateOnServer = 0, so this encoding must
        // stay in step with both.
        final int _tmp;
        _tmp = value.getIsTripCurrent() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getIsUpdateOnServer() ? 1 : 0;
        stmt.bindLong(19, _tmp_1);
        if (value.getVehicleSeatingCapacity() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getVehicleSeatingCapacity());
        }
        // FareType is a separate column from FareTypeId, bound at 21 and 13 respectively; both are
        // nullable and are written independently of each other.
        if (value.getFareType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getFareType());
        }
      }
    };
    // The DELETE matches on id alone, so any stored row with that id is removed no matter what its
    // other columns hold.
    this.__deletionAdapterOfPriceLog = new EntityDeletionOrUpdateAdapter<PriceLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PriceLog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceLog value) {
        // A null id binds NULL, and since id = NULL is never true in SQL, the delete then removes
        // no row at all.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public Long insertPriceLogObject(final PriceLog PriceLog) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPriceLog.insertAndReturnId(PriceLog);
      __db.setTransactionSuccessful();
      // Returning from inside try is fine: the finally block still runs endTransaction, which
      // commits because the transaction was marked successful on the line before.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertPriceLogsList(final List<PriceLog> pricesLogs) {
    __db.beginTransaction();
    try {
      // Each entity is bound and executed in turn on the same statement, so a PriceLog appearing
      // twice in the list is simply written twice, the second write replacing the first when their
      // ids match.
      List<Long> _result = __insertionAdapterOfPriceLog.insertAndReturnIdsList(pricesLogs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePriceLog(final PriceLog pricesLog) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPriceLog.handle(pricesLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PriceLog> getPriceLogsByTourId(long id) {
    final String _sql = "SELECT * FROM PriceLog where TourId = ?";
    // acquire takes a pooled statement sized for one argument. It must be handed back with
    // release, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The query runs immediately on the shared database outside any explicit transaction, and the
    // cursor must be closed by this method because it is never returned to the caller.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once before the loop, so the column order of SELECT * does
      // not matter. getColumnIndexOrThrow throws IllegalArgumentException if the table lacks any
      // name listed here, so these names must match the table.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTourId = _cursor.getColumnIndexOrThrow("TourId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("StartTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfStartKm = _cursor.getColumnIndexOrThrow("StartKm");
      final int _cursorIndexOfEndKm = _cursor.getColumnIndexOrThrow("EndKm");
      final int _cursorIndexOfKmPrice = _cursor.getColumnIndexOrThrow("KmPrice");
      final int _cursorIndexOfTimePrice = _cursor.getColumnIndexOrThrow("TimePrice");
      final int _cursorIndexOfActionPerformed = _cursor.getColumnIndexOrThrow("ActionPerformed");
      final int _cursorIndexOfBreakPointId = _cursor.getColumnIndexOrThrow("BreakPointId");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      final int _cursorIndexOfPriceCategoryId = _cursor.getColumnIndexOrThrow("PriceCategoryId");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfKmPriceCalculated = _cursor.getColumnIndexOrThrow("KmPriceCalculated");
      final int _cursorIndexOfTimePriceCalculated = _cursor.getColumnIndexOrThrow("TimePriceCalculated");
      final int _cursorIndexOfPriceCalculated = _cursor.getColumnIndexOrThrow("PriceCalculated");
      final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("DateCreated");
      final int _cursorIndexOfIsTripCurrent = _cursor.getColumnIndexOrThrow("IsTripCurrent");
      final int _cursorIndexOfIsUpdateOnServer = _cursor.getColumnIndexOrThrow("IsUpdateOnServer");
      final int _cursorIndexOfVehicleSeatingCapacity = _cursor.getColumnIndexOrThrow("VehicleSeatingCapacity");
      final int _cursorIndexOfFareType = _cursor.getColumnIndexOrThrow("FareType");
      // getCount sizes the list to the number of matched rows, so the list never has to grow while
      // rows are added.
      final List<PriceLog> _result = new ArrayList<PriceLog>(_cursor.getCount());
      // The cursor starts before the first row, so each moveToNext maps exactly one row and the
      // loop ends after the last; an empty result skips the loop entirely.
      while(_cursor.moveToNext()) {
        final PriceLog _item;
        _item = new PriceLog();
        final Long _tmpId;
        // Nullable columns are tested with isNull before reading, so a NULL cell becomes a Java
        // null instead of a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpTourId;
        if (_cursor.isNull(_cursorIndexOfTourId)) {
          _tmpTourId = null;
        } else {
          _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
        }
        _item.setTourId(_tmpTourId);
        // Text columns are passed through getString directly, with no isNull test of their own.
        _item.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        // Double columns are read without a null test, in line with the insert side, which always
        // binds them as numbers.
        _item.setStartKm(_cursor.getDouble(_cursorIndexOfStartKm));
        _item.setEndKm(_cursor.getDouble(_cursorIndexOfEndKm));
        _item.setKmPrice(_cursor.getDouble(_cursorIndexOfKmPrice));
        _item.setTimePrice(_cursor.getDouble(_cursorIndexOfTimePrice));
        final Integer _tmpActionPerformed;
        if (_cursor.isNull(_cursorIndexOfActionPerformed)) {
          _tmpActionPerformed = null;
        } else {
          // These id-like columns are read with getInt into Integer fields, while id and TourId
          // are read with getLong into Long fields.
          _tmpActionPerformed = _cursor.getInt(_cursorIndexOfActionPerformed);
        }
        _item.setActionPerformed(_tmpActionPerformed);
        final Integer _tmpBreakPointId;
        if (_cursor.isNull(_cursorIndexOfBreakPointId)) {
          _tmpBreakPointId = null;
        } else {
          _tmpBreakPointId = _cursor.getInt(_cursorIndexOfBreakPointId);
        }
        _item.setBreakPointId(_tmpBreakPointId);
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        _item.setPriceTypeId(_tmpPriceTypeId);
        final Integer _tmpPriceCategoryId;
        if (_cursor.isNull(_cursorIndexOfPriceCategoryId)) {
          _tmpPriceCategoryId = null;
        } else {
          _tmpPriceCategoryId = _cursor.getInt(_cursorIndexOfPriceCategoryId);
        }
        _item.setPriceCategoryId(_tmpPriceCategoryId);
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        _item.setFareTypeId(_tmpFareTypeId);
        _item.setKmPriceCalculated(_cursor.getDouble(_cursorIndexOfKmPriceCalculated));
        _item.setTimePriceCalculated(_cursor.getDouble(_cursorIndexOfTimePriceCalculated));
        _item.setPriceCalculated(_cursor.getDouble(_cursorIndexOfPriceCalculated));
        _item.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
        final boolean _tmpIsTripCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTripCurrent);
        // Decodes the 1/0 flag written by bind; any non-zero stored value, say 5, also reads as
        // true, and only 0 reads as false.
        _tmpIsTripCurrent = _tmp != 0;
        _item.setIsTripCurrent(_tmpIsTripCurrent);
        final boolean _tmpIsUpdateOnServer;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUpdateOnServer);
        _tmpIsUpdateOnServer = _tmp_1 != 0;
        _item.setIsUpdateOnServer(_tmpIsUpdateOnServer);
        final Integer _tmpVehicleSeatingCapacity;
        if (_cursor.isNull(_cursorIndexOfVehicleSeatingCapacity)) {
          _tmpVehicleSeatingCapacity = null;
        } else {
          _tmpVehicleSeatingCapacity = _cursor.getInt(_cursorIndexOfVehicleSeatingCapacity);
        }
        _item.setVehicleSeatingCapacity(_tmpVehicleSeatingCapacity);
        final Integer _tmpFareType;
        if (_cursor.isNull(_cursorIndexOfFareType)) {
          _tmpFareType = null;
        } else {
          _tmpFareType = _cursor.getInt(_cursorIndexOfFareType);
        }
        _item.setFareType(_tmpFareType);
        // A fresh PriceLog is built for every row, so the list never holds two references to the
        // same object.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the statement returns to the
      // pool only once nothing reads through it; both steps run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getPriceLogCountByTourId(long id) {
    final String _sql = "SELECT count(*) FROM PriceLog where TourId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate query with no GROUP BY always yields exactly one row, so moveToFirst succeeds
      // and the 0 branch is only a guard.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PriceLog> getPriceLogByTourAndTempId(long tourId, long tempTourId) {
    final String _sql = "SELECT * FROM PriceLog where TourId = ? or TourId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // tempTourId is bound to the first placeholder and tourId to the second. Because the two
    // conditions are joined by OR, swapping them would not change which rows match, and passing
    // the same value twice still returns each row only once.
    _statement.bindLong(_argIndex, tempTourId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, tourId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTourId = _cursor.getColumnIndexOrThrow("TourId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("StartTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfStartKm = _cursor.getColumnIndexOrThrow("StartKm");
      final int _cursorIndexOfEndKm = _cursor.getColumnIndexOrThrow("EndKm");
      final int _cursorIndexOfKmPrice = _cursor.getColumnIndexOrThrow("KmPrice");
      final int _cursorIndexOfTimePrice = _cursor.getColumnIndexOrThrow("TimePrice");
      final int _cursorIndexOfActionPerformed = _cursor.getColumnIndexOrThrow("ActionPerformed");
      final int _cursorIndexOfBreakPointId = _cursor.getColumnIndexOrThrow("BreakPointId");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      final int _cursorIndexOfPriceCategoryId = _cursor.getColumnIndexOrThrow("PriceCategoryId");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfKmPriceCalculated = _cursor.getColumnIndexOrThrow("KmPriceCalculated");
      final int _cursorIndexOfTimePriceCalculated = _cursor.getColumnIndexOrThrow("TimePriceCalculated");
      final int _cursorIndexOfPriceCalculated = _cursor.getColumnIndexOrThrow("PriceCalculated");
      final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("DateCreated");
      final int _cursorIndexOfIsTripCurrent = _cursor.getColumnIndexOrThrow("IsTripCurrent");
      final int _cursorIndexOfIsUpdateOnServer = _cursor.getColumnIndexOrThrow("IsUpdateOnServer");
      final int _cursorIndexOfVehicleSeatingCapacity = _cursor.getColumnIndexOrThrow("VehicleSeatingCapacity");
      final int _cursorIndexOfFareType = _cursor.getColumnIndexOrThrow("FareType");
      // Mapping is the same as in getPriceLogsByTourId, so rows from both ids arrive as ordinary
      // PriceLog objects with nothing in them marking which argument matched.
      final List<PriceLog> _result = new ArrayList<PriceLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PriceLog _item;
        _item = new PriceLog();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpTourId;
        if (_cursor.isNull(_cursorIndexOfTourId)) {
          _tmpTourId = null;
        } else {
          _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
        }
        _item.setTourId(_tmpTourId);
        _item.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _item.setStartKm(_cursor.getDouble(_cursorIndexOfStartKm));
        _item.setEndKm(_cursor.getDouble(_cursorIndexOfEndKm));
        _item.setKmPrice(_cursor.getDouble(_cursorIndexOfKmPrice));
        _item.setTimePrice(_cursor.getDouble(_cursorIndexOfTimePrice));
        final Integer _tmpActionPerformed;
        if (_cursor.isNull(_cursorIndexOfActionPerformed)) {
          _tmpActionPerformed = null;
        } else {
          _tmpActionPerformed = _cursor.getInt(_cursorIndexOfActionPerformed);
        }
        _item.setActionPerformed(_tmpActionPerformed);
        final Integer _tmpBreakPointId;
        if (_cursor.isNull(_cursorIndexOfBreakPointId)) {
          _tmpBreakPointId = null;
        } else {
          _tmpBreakPointId = _cursor.getInt(_cursorIndexOfBreakPointId);
        }
        _item.setBreakPointId(_tmpBreakPointId);
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        _item.setPriceTypeId(_tmpPriceTypeId);
        final Integer _tmpPriceCategoryId;
        if (_cursor.isNull(_cursorIndexOfPriceCategoryId)) {
          _tmpPriceCategoryId = null;
        } else {
          _tmpPriceCategoryId = _cursor.getInt(_cursorIndexOfPriceCategoryId);
        }
        _item.setPriceCategoryId(_tmpPriceCategoryId);
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        _item.setFareTypeId(_tmpFareTypeId);
        _item.setKmPriceCalculated(_cursor.getDouble(_cursorIndexOfKmPriceCalculated));
        _item.setTimePriceCalculated(_cursor.getDouble(_cursorIndexOfTimePriceCalculated));
        _item.setPriceCalculated(_cursor.getDouble(_cursorIndexOfPriceCalculated));
        _item.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
        final boolean _tmpIsTripCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTripCurrent);
        _tmpIsTripCurrent = _tmp != 0;
        _item.setIsTripCurrent(_tmpIsTripCurrent);
        final boolean _tmpIsUpdateOnServer;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUpdateOnServer);
        _tmpIsUpdateOnServer = _tmp_1 != 0;
        _item.setIsUpdateOnServer(_tmpIsUpdateOnServer);
        final Integer _tmpVehicleSeatingCapacity;
        if (_cursor.isNull(_cursorIndexOfVehicleSeatingCapacity)) {
          _tmpVehicleSeatingCapacity = null;
        } else {
          _tmpVehicleSeatingCapacity = _cursor.getInt(_cursorIndexOfVehicleSeatingCapacity);
        }
        _item.setVehicleSeatingCapacity(_tmpVehicleSeatingCapacity);
        final Integer _tmpFareType;
        if (_cursor.isNull(_cursorIndexOfFareType)) {
          _tmpFareType = null;
        } else {
          _tmpFareType = _cursor.getInt(_cursorIndexOfFareType);
        }
        _item.setFareType(_tmpFareType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PriceLog> getPriceLogByIsUpdatedOnServer() {
    // Selects rows whose IsUpdateOnServer flag was stored as 0, which are the logs saved with that
    // flag false.
    final String _sql = "SELECT * FROM PriceLog where IsUpdateOnServer = 0";
    // The query has no placeholders, so the statement is acquired with an argument count of 0 and
    // nothing is bound before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTourId = _cursor.getColumnIndexOrThrow("TourId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("StartTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfStartKm = _cursor.getColumnIndexOrThrow("StartKm");
      final int _cursorIndexOfEndKm = _cursor.getColumnIndexOrThrow("EndKm");
      final int _cursorIndexOfKmPrice = _cursor.getColumnIndexOrThrow("KmPrice");
      final int _cursorIndexOfTimePrice = _cursor.getColumnIndexOrThrow("TimePrice");
      final int _cursorIndexOfActionPerformed = _cursor.getColumnIndexOrThrow("ActionPerformed");
      final int _cursorIndexOfBreakPointId = _cursor.getColumnIndexOrThrow("BreakPointId");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      final int _cursorIndexOfPriceCategoryId = _cursor.getColumnIndexOrThrow("PriceCategoryId");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfKmPriceCalculated = _cursor.getColumnIndexOrThrow("KmPriceCalculated");
      final int _cursorIndexOfTimePriceCalculated = _cursor.getColumnIndexOrThrow("TimePriceCalculated");
      final int _cursorIndexOfPriceCalculated = _cursor.getColumnIndexOrThrow("PriceCalculated");
      final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("DateCreated");
      final int _cursorIndexOfIsTripCurrent = _cursor.getColumnIndexOrThrow("IsTripCurrent");
      final int _cursorIndexOfIsUpdateOnServer = _cursor.getColumnIndexOrThrow("IsUpdateOnServer");
      final int _cursorIndexOfVehicleSeatingCapacity = _cursor.getColumnIndexOrThrow("VehicleSeatingCapacity");
      final int _cursorIndexOfFareType = _cursor.getColumnIndexOrThrow("FareType");
      // An empty result, when every log has the flag set, gives an empty list rather than null.
      final List<PriceLog> _result = new ArrayList<PriceLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PriceLog _item;
        _item = new PriceLog();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpTourId;
        if (_cursor.isNull(_cursorIndexOfTourId)) {
          _tmpTourId = null;
        } else {
          _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
        }
        _item.setTourId(_tmpTourId);
        _item.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _item.setStartKm(_cursor.getDouble(_cursorIndexOfStartKm));
        _item.setEndKm(_cursor.getDouble(_cursorIndexOfEndKm));
        _item.setKmPrice(_cursor.getDouble(_cursorIndexOfKmPrice));
        _item.setTimePrice(_cursor.getDouble(_cursorIndexOfTimePrice));
        final Integer _tmpActionPerformed;
        if (_cursor.isNull(_cursorIndexOfActionPerformed)) {
          _tmpActionPerformed = null;
        } else {
          _tmpActionPerformed = _cursor.getInt(_cursorIndexOfActionPerformed);
        }
        _item.setActionPerformed(_tmpActionPerformed);
        final Integer _tmpBreakPointId;
        if (_cursor.isNull(_cursorIndexOfBreakPointId)) {
          _tmpBreakPointId = null;
        } else {
          _tmpBreakPointId = _cursor.getInt(_cursorIndexOfBreakPointId);
        }
        _item.setBreakPointId(_tmpBreakPointId);
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        _item.setPriceTypeId(_tmpPriceTypeId);
        final Integer _tmpPriceCategoryId;
        if (_cursor.isNull(_cursorIndexOfPriceCategoryId)) {
          _tmpPriceCategoryId = null;
        } else {
          _tmpPriceCategoryId = _cursor.getInt(_cursorIndexOfPriceCategoryId);
        }
        _item.setPriceCategoryId(_tmpPriceCategoryId);
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        _item.setFareTypeId(_tmpFareTypeId);
        _item.setKmPriceCalculated(_cursor.getDouble(_cursorIndexOfKmPriceCalculated));
        _item.setTimePriceCalculated(_cursor.getDouble(_cursorIndexOfTimePriceCalculated));
        _item.setPriceCalculated(_cursor.getDouble(_cursorIndexOfPriceCalculated));
        _item.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
        final boolean _tmpIsTripCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTripCurrent);
        _tmpIsTripCurrent = _tmp != 0;
        _item.setIsTripCurrent(_tmpIsTripCurrent);
        final boolean _tmpIsUpdateOnServer;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUpdateOnServer);
        _tmpIsUpdateOnServer = _tmp_1 != 0;
        _item.setIsUpdateOnServer(_tmpIsUpdateOnServer);
        final Integer _tmpVehicleSeatingCapacity;
        if (_cursor.isNull(_cursorIndexOfVehicleSeatingCapacity)) {
          _tmpVehicleSeatingCapacity = null;
        } else {
          _tmpVehicleSeatingCapacity = _cursor.getInt(_cursorIndexOfVehicleSeatingCapacity);
        }
        _item.setVehicleSeatingCapacity(_tmpVehicleSeatingCapacity);
        final Integer _tmpFareType;
        if (_cursor.isNull(_cursorIndexOfFareType)) {
          _tmpFareType = null;
        } else {
          _tmpFareType = _cursor.getInt(_cursorIndexOfFareType);
        }
        _item.setFareType(_tmpFareType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PriceLog findPriceLogById(long priceLogId) {
    final String _sql = "SELECT * FROM PriceLog where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the id is bound here; unlike getEndTime, this lookup does not also check TourId.
    _statement.bindLong(_argIndex, priceLogId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTourId = _cursor.getColumnIndexOrThrow("TourId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("StartTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfStartKm = _cursor.getColumnIndexOrThrow("StartKm");
      final int _cursorIndexOfEndKm = _cursor.getColumnIndexOrThrow("EndKm");
      final int _cursorIndexOfKmPrice = _cursor.getColumnIndexOrThrow("KmPrice");
      final int _cursorIndexOfTimePrice = _cursor.getColumnIndexOrThrow("TimePrice");
      final int _cursorIndexOfActionPerformed = _cursor.getColumnIndexOrThrow("ActionPerformed");
      final int _cursorIndexOfBreakPointId = _cursor.getColumnIndexOrThrow("BreakPointId");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      final int _cursorIndexOfPriceCategoryId = _cursor.getColumnIndexOrThrow("PriceCategoryId");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfKmPriceCalculated = _cursor.getColumnIndexOrThrow("KmPriceCalculated");
      final int _cursorIndexOfTimePriceCalculated = _cursor.getColumnIndexOrThrow("TimePriceCalculated");
      final int _cursorIndexOfPriceCalculated = _cursor.getColumnIndexOrThrow("PriceCalculated");
      final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("DateCreated");
      final int _cursorIndexOfIsTripCurrent = _cursor.getColumnIndexOrThrow("IsTripCurrent");
      final int _cursorIndexOfIsUpdateOnServer = _cursor.getColumnIndexOrThrow("IsUpdateOnServer");
      final int _cursorIndexOfVehicleSeatingCapacity = _cursor.getColumnIndexOrThrow("VehicleSeatingCapacity");
      final int _cursorIndexOfFareType = _cursor.getColumnIndexOrThrow("FareType");
      final PriceLog _result;
      // moveToFirst returns false on an empty result, which sends control to the null branch
      // instead of mapping. Only the first row is read, and with a key match there is at most one.
      if(_cursor.moveToFirst()) {
        _result = new PriceLog();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpTourId;
        if (_cursor.isNull(_cursorIndexOfTourId)) {
          _tmpTourId = null;
        } else {
          _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
        }
        _result.setTourId(_tmpTourId);
        _result.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.setStartKm(_cursor.getDouble(_cursorIndexOfStartKm));
        _result.setEndKm(_cursor.getDouble(_cursorIndexOfEndKm));
        _result.setKmPrice(_cursor.getDouble(_cursorIndexOfKmPrice));
        _result.setTimePrice(_cursor.getDouble(_cursorIndexOfTimePrice));
        final Integer _tmpActionPerformed;
        if (_cursor.isNull(_cursorIndexOfActionPerformed)) {
          _tmpActionPerformed = null;
        } else {
          _tmpActionPerformed = _cursor.getInt(_cursorIndexOfActionPerformed);
        }
        _result.setActionPerformed(_tmpActionPerformed);
        final Integer _tmpBreakPointId;
        if (_cursor.isNull(_cursorIndexOfBreakPointId)) {
          _tmpBreakPointId = null;
        } else {
          _tmpBreakPointId = _cursor.getInt(_cursorIndexOfBreakPointId);
        }
        _result.setBreakPointId(_tmpBreakPointId);
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        _result.setPriceTypeId(_tmpPriceTypeId);
        final Integer _tmpPriceCategoryId;
        if (_cursor.isNull(_cursorIndexOfPriceCategoryId)) {
          _tmpPriceCategoryId = null;
        } else {
          _tmpPriceCategoryId = _cursor.getInt(_cursorIndexOfPriceCategoryId);
        }
        _result.setPriceCategoryId(_tmpPriceCategoryId);
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        _result.setFareTypeId(_tmpFareTypeId);
        _result.setKmPriceCalculated(_cursor.getDouble(_cursorIndexOfKmPriceCalculated));
        _result.setTimePriceCalculated(_cursor.getDouble(_cursorIndexOfTimePriceCalculated));
        _result.setPriceCalculated(_cursor.getDouble(_cursorIndexOfPriceCalculated));
        _result.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
        final boolean _tmpIsTripCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTripCurrent);
        _tmpIsTripCurrent = _tmp != 0;
        _result.setIsTripCurrent(_tmpIsTripCurrent);
        final boolean _tmpIsUpdateOnServer;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUpdateOnServer);
        _tmpIsUpdateOnServer = _tmp_1 != 0;
        _result.setIsUpdateOnServer(_tmpIsUpdateOnServer);
        final Integer _tmpVehicleSeatingCapacity;
        if (_cursor.isNull(_cursorIndexOfVehicleSeatingCapacity)) {
          _tmpVehicleSeatingCapacity = null;
        } else {
          _tmpVehicleSeatingCapacity = _cursor.getInt(_cursorIndexOfVehicleSeatingCapacity);
        }
        _result.setVehicleSeatingCapacity(_tmpVehicleSeatingCapacity);
        final Integer _tmpFareType;
        if (_cursor.isNull(_cursorIndexOfFareType)) {
          _tmpFareType = null;
        } else {
          _tmpFareType = _cursor.getInt(_cursorIndexOfFareType);
        }
        _result.setFareType(_tmpFareType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Double getPriceByTourId(long tourId) {
    final String _sql = "SELECT SUM(PriceCalculated) FROM PriceLog where TourId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tourId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Double _result;
      if(_cursor.moveToFirst()) {
        // SUM over no rows is NULL, and the isNull check turns that into a Java null rather than
        // 0.0, so a tour with no logs gives null and callers must not unbox it blindly.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getDouble(0);
        }
      } else {
        // The aggregate yields one row even when nothing matches, so this branch is a guard that
        // also returns null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Double getKMPriceByTourId(long id) {
    final String _sql = "SELECT SUM(KmPriceCalculated) FROM PriceLog where TourId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Double _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getDouble(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Double getTimePriceByTourId(long id) {
    final String _sql = "SELECT SUM(TimePriceCalculated) FROM PriceLog where TourId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Double _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getDouble(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PriceLog getLastPriceLog(long id) {
    // LIMIT 1 makes SQLite return at most one row, so the single moveToFirst below covers every
    // outcome.
    final String _sql = "SELECT * FROM PriceLog WHERE TourId = ? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTourId = _cursor.getColumnIndexOrThrow("TourId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("StartTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfStartKm = _cursor.getColumnIndexOrThrow("StartKm");
      final int _cursorIndexOfEndKm = _cursor.getColumnIndexOrThrow("EndKm");
      final int _cursorIndexOfKmPrice = _cursor.getColumnIndexOrThrow("KmPrice");
      final int _cursorIndexOfTimePrice = _cursor.getColumnIndexOrThrow("TimePrice");
      final int _cursorIndexOfActionPerformed = _cursor.getColumnIndexOrThrow("ActionPerformed");
      final int _cursorIndexOfBreakPointId = _cursor.getColumnIndexOrThrow("BreakPointId");
      final int _cursorIndexOfPriceTypeId = _cursor.getColumnIndexOrThrow("PriceTypeId");
      final int _cursorIndexOfPriceCategoryId = _cursor.getColumnIndexOrThrow("PriceCategoryId");
      final int _cursorIndexOfFareTypeId = _cursor.getColumnIndexOrThrow("FareTypeId");
      final int _cursorIndexOfKmPriceCalculated = _cursor.getColumnIndexOrThrow("KmPriceCalculated");
      final int _cursorIndexOfTimePriceCalculated = _cursor.getColumnIndexOrThrow("TimePriceCalculated");
      final int _cursorIndexOfPriceCalculated = _cursor.getColumnIndexOrThrow("PriceCalculated");
      final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("DateCreated");
      final int _cursorIndexOfIsTripCurrent = _cursor.getColumnIndexOrThrow("IsTripCurrent");
      final int _cursorIndexOfIsUpdateOnServer = _cursor.getColumnIndexOrThrow("IsUpdateOnServer");
      final int _cursorIndexOfVehicleSeatingCapacity = _cursor.getColumnIndexOrThrow("VehicleSeatingCapacity");
      final int _cursorIndexOfFareType = _cursor.getColumnIndexOrThrow("FareType");
      final PriceLog _result;
      // With no row for the tour, control goes to the null branch and no PriceLog is created.
      if(_cursor.moveToFirst()) {
        _result = new PriceLog();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpTourId;
        if (_cursor.isNull(_cursorIndexOfTourId)) {
          _tmpTourId = null;
        } else {
          _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
        }
        _result.setTourId(_tmpTourId);
        _result.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.setStartKm(_cursor.getDouble(_cursorIndexOfStartKm));
        _result.setEndKm(_cursor.getDouble(_cursorIndexOfEndKm));
        _result.setKmPrice(_cursor.getDouble(_cursorIndexOfKmPrice));
        _result.setTimePrice(_cursor.getDouble(_cursorIndexOfTimePrice));
        final Integer _tmpActionPerformed;
        if (_cursor.isNull(_cursorIndexOfActionPerformed)) {
          _tmpActionPerformed = null;
        } else {
          _tmpActionPerformed = _cursor.getInt(_cursorIndexOfActionPerformed);
        }
        _result.setActionPerformed(_tmpActionPerformed);
        final Integer _tmpBreakPointId;
        if (_cursor.isNull(_cursorIndexOfBreakPointId)) {
          _tmpBreakPointId = null;
        } else {
          _tmpBreakPointId = _cursor.getInt(_cursorIndexOfBreakPointId);
        }
        _result.setBreakPointId(_tmpBreakPointId);
        final Integer _tmpPriceTypeId;
        if (_cursor.isNull(_cursorIndexOfPriceTypeId)) {
          _tmpPriceTypeId = null;
        } else {
          _tmpPriceTypeId = _cursor.getInt(_cursorIndexOfPriceTypeId);
        }
        _result.setPriceTypeId(_tmpPriceTypeId);
        final Integer _tmpPriceCategoryId;
        if (_cursor.isNull(_cursorIndexOfPriceCategoryId)) {
          _tmpPriceCategoryId = null;
        } else {
          _tmpPriceCategoryId = _cursor.getInt(_cursorIndexOfPriceCategoryId);
        }
        _result.setPriceCategoryId(_tmpPriceCategoryId);
        final Integer _tmpFareTypeId;
        if (_cursor.isNull(_cursorIndexOfFareTypeId)) {
          _tmpFareTypeId = null;
        } else {
          _tmpFareTypeId = _cursor.getInt(_cursorIndexOfFareTypeId);
        }
        _result.setFareTypeId(_tmpFareTypeId);
        _result.setKmPriceCalculated(_cursor.getDouble(_cursorIndexOfKmPriceCalculated));
        _result.setTimePriceCalculated(_cursor.getDouble(_cursorIndexOfTimePriceCalculated));
        _result.setPriceCalculated(_cursor.getDouble(_cursorIndexOfPriceCalculated));
        _result.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
        final boolean _tmpIsTripCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTripCurrent);
        _tmpIsTripCurrent = _tmp != 0;
        _result.setIsTripCurrent(_tmpIsTripCurrent);
        final boolean _tmpIsUpdateOnServer;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUpdateOnServer);
        _tmpIsUpdateOnServer = _tmp_1 != 0;
        _result.setIsUpdateOnServer(_tmpIsUpdateOnServer);
        final Integer _tmpVehicleSeatingCapacity;
        if (_cursor.isNull(_cursorIndexOfVehicleSeatingCapacity)) {
          _tmpVehicleSeatingCapacity = null;
        } else {
          _tmpVehicleSeatingCapacity = _cursor.getInt(_cursorIndexOfVehicleSeatingCapacity);
        }
        _result.setVehicleSeatingCapacity(_tmpVehicleSeatingCapacity);
        final Integer _tmpFareType;
        if (_cursor.isNull(_cursorIndexOfFareType)) {
          _tmpFareType = null;
        } else {
          _tmpFareType = _cursor.getInt(_cursorIndexOfFareType);
        }
        _result.setFareType(_tmpFareType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countPriceLogsByTourId(long tourId) {
    final String _sql = "SELECT count(id) FROM PriceLog where TourId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tourId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // The single aggregate row always exists, so for a tour with no logs this reads 0 from that
      // row, and the else branch is only a guard.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getLastPriceLogIdByTourId(long tourId) {
    final String _sql = "SELECT max(id) FROM PriceLog where TourId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tourId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // The aggregate row always exists, so the 0 on the else branch applies only if the cursor
        // holds no row at all.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getEndTime(long id, long priceLogId) {
    final String _sql = "SELECT EndTime FROM PriceLog where TourId = ? and id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, priceLogId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Null is returned both when no row matches and when the matched row's EndTime is NULL, so
      // callers cannot tell these two cases apart from the result.
      if(_cursor.moveToFirst()) {
        final String _tmpResult;
        if (_cursor.isNull(0)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(0);
        }
        _result = _tmpResult;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Double getEndDistance(long id, long priceLogId) {
    final String _sql = "SELECT EndKm FROM PriceLog where TourId = ? and id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, priceLogId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Double _result;
      if(_cursor.moveToFirst()) {
        // Rows written by this class always hold a number in EndKm, so a null here in practice
        // means no row matched both ids.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getDouble(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
