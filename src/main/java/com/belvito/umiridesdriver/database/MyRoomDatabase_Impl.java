/*
 * Implements the Room database for this package: it creates, checks and opens an SQLite schema of
 * ten tables and hands out one lazily built DAO per accessor. Room calls createOpenHelper with its
 * configuration; the RoomOpenHelper built there creates the tables on a fresh install and drops
 * them on a destructive reset. After migrations it checks that each table matches the expected
 * columns, and on open it records the database and starts change tracking. The invalidation
 * tracker watches the same ten table names, and clearAllTables empties them all in one
 * transaction. Each DAO receives this instance and shares its single open helper.
 */
package com.belvito.umiridesdriver.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.belvito.umiridesdriver.database.daos.room_daos.CarsPriceDao;
import com.belvito.umiridesdriver.database.daos.room_daos.CarsPriceDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.DateCategoryDao;
import com.belvito.umiridesdriver.database.daos.room_daos.DateCategoryDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.FareDao;
import com.belvito.umiridesdriver.database.daos.room_daos.FareDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.FareTransactionDao;
import com.belvito.umiridesdriver.database.daos.room_daos.FareTransactionDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceCategoryRangeDao;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceCategoryRangeDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceLogDao;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceLogDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceTypeBreakpointDao;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceTypeBreakpointDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceTypeDao;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceTypeDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.SeatingCapacityDao;
import com.belvito.umiridesdriver.database.daos.room_daos.SeatingCapacityDao_Impl;
import com.belvito.umiridesdriver.database.daos.room_daos.VehicleLocationDao;
import com.belvito.umiridesdriver.database.daos.room_daos.VehicleLocationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Each DAO accessor caches its DAO in one of the volatile fields below, so every caller on every
 * thread gets the same DAO for the life of this database object.
 */
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  /**
   * Stays null until vehicleLocationDao() first runs. It is volatile so the unlocked null check in
   * the getter sees a fully built DAO once another thread has published it.
   */
  private volatile VehicleLocationDao _vehicleLocationDao;

  private volatile FareTransactionDao _fareTransactionDao;

  private volatile FareDao _fareDao;

  private volatile DateCategoryDao _dateCategoryDao;

  private volatile PriceCategoryRangeDao _priceCategoryRangeDao;

  private volatile PriceTypeDao _priceTypeDao;

  private volatile PriceTypeBreakpointDao _priceTypeBreakpointDao;

  private volatile CarsPriceDao _carsPriceDao;

  private volatile PriceLogDao _priceLogDao;

  private volatile SeatingCapacityDao _seatingCapacityDao;

  /**
   * Room calls this while building the database; nothing is opened here, because the returned
   * helper opens the file only when a readable or writable database is first requested.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The Delegate is given schema version 2, and the two hash strings after it are what
    // RoomOpenHelper compares with the hash stored in room_master_table to detect a schema that
    // differs from this code. Any change to a CREATE statement below must be matched in
    // validateMigration and by a version bump plus a migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs only when the database file has no schema yet. Every statement uses IF NOT EXISTS, so
      // running it again over existing tables leaves their rows untouched.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Twenty-seven columns; only Status, IsRequested and MeterReading are NOT NULL, so an
        // insert that leaves any of those three null fails. AUTOINCREMENT makes SQLite keep a
        // running maximum id, so ids of deleted rows are never handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleLocation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `VehicleId` INTEGER, `LastModifiedDate` TEXT, `VehLat` REAL, `VehLong` REAL, `ZoneId` INTEGER, `Status` INTEGER NOT NULL, `DriverId` INTEGER, `IsRequested` INTEGER NOT NULL, `ZoneModifiedDate` TEXT, `QueueTime` TEXT, `TourId` INTEGER, `MeterReading` REAL NOT NULL, `WithPassenger` INTEGER, `Directions` REAL, `TenantId` INTEGER, `AuthToken` TEXT, `accuracy` REAL, `speed` REAL, `speedAccuracy` REAL, `verticalAccuracyMeters` REAL, `bearing` REAL, `bearingAccuracyDegrees` REAL, `altitude` REAL, `extraInfo` TEXT, `onlineTime` INTEGER, `shiftId` INTEGER)");
        // Twenty-one columns; the kilometre, price, calculated-price, IsTripCurrent and
        // IsUpdateOnServer columns are NOT NULL, and every other column accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PriceLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `TourId` INTEGER, `StartTime` TEXT, `EndTime` TEXT, `StartKm` REAL NOT NULL, `EndKm` REAL NOT NULL, `KmPrice` REAL NOT NULL, `TimePrice` REAL NOT NULL, `ActionPerformed` INTEGER, `BreakPointId` INTEGER, `PriceTypeId` INTEGER, `PriceCategoryId` INTEGER, `FareTypeId` INTEGER, `KmPriceCalculated` REAL NOT NULL, `TimePriceCalculated` REAL NOT NULL, `PriceCalculated` REAL NOT NULL, `DateCreated` TEXT, `IsTripCurrent` INTEGER NOT NULL, `IsUpdateOnServer` INTEGER NOT NULL, `VehicleSeatingCapacity` INTEGER, `FareType` INTEGER)");
        // Like the other tables it has no REFERENCES clause, so SQLite enforces no link between
        // the id-style columns here and rows in other tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DateCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `dId` INTEGER, `PriceCategoryId` INTEGER, `applyDate` TEXT, `CreationDate` TEXT, `FareTypeId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PriceCategoryRange` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `pId` INTEGER, `StartHour` TEXT, `EndHour` TEXT, `PriceCategoryId` INTEGER, `PriceTypeId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PriceType` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `PriceTypeId` INTEGER, `Name` TEXT, `StartPrice` REAL, `KmPrice` REAL, `TimePrice` REAL, `MinimumPrice` REAL, `TenantId` INTEGER, `FareTypeId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PriceTypeBreakpoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `BreakPointId` INTEGER, `PriceTypeId` INTEGER, `AfterKm` REAL, `AfterTime` TEXT, `KmPrice` REAL, `TimePrice` REAL, `CarSeatingId` INTEGER, `IsBreakpointApplied` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PriceCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `PriceCategoryId` INTEGER, `Name` TEXT, `TenantId` INTEGER, `FareTypeId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CarsPrice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cId` INTEGER, `CarId` INTEGER, `TenantId` INTEGER, `SP` REAL, `KM` REAL, `MP` REAL, `TP` REAL, `WP` REAL, `FareTypeId` INTEGER, `PriceTypeId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SeatingCapacity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `vId` INTEGER, `Value` INTEGER, `Status` INTEGER, `TenantId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FareType` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `FareTypeId` INTEGER, `Name` TEXT, `Description` TEXT, `TenantId` INTEGER, `IsSpotFare` INTEGER)");
        // room_master_table is created in the same pass so that the stored schema hash always sits
        // beside the tables it describes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed primary key keeps a single hash row. Running this again,
        // for example after a destructive drop and recreate, overwrites that row rather than
        // failing on a duplicate key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4fc15b2922387c8df05aba27239b004d\")");
      }

      // RoomOpenHelper calls this when it falls back to a destructive migration, and
      // createAllTables then runs immediately afterwards. room_master_table is not dropped, which
      // works because createAllTables replaces its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares foreign keys, so the order of these drops does not matter and no drop
        // can fail on a reference from another table.
        _db.execSQL("DROP TABLE IF EXISTS `VehicleLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `PriceLog`");
        _db.execSQL("DROP TABLE IF EXISTS `DateCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `PriceCategoryRange`");
        _db.execSQL("DROP TABLE IF EXISTS `PriceType`");
        _db.execSQL("DROP TABLE IF EXISTS `PriceTypeBreakpoints`");
        _db.execSQL("DROP TABLE IF EXISTS `PriceCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `CarsPrice`");
        _db.execSQL("DROP TABLE IF EXISTS `SeatingCapacity`");
        _db.execSQL("DROP TABLE IF EXISTS `FareType`");
      }

      // Runs once, right after createAllTables on a new file. It forwards the event to every
      // callback registered on the database builder, in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder registered no callbacks, so the loop is skipped
        // rather than failing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step, and before callers receive the
      // database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the callbacks below run, so that a callback using this
        // database during onOpen reaches the handle just opened.
        mDatabase = _db;
        // The tracker is initialised on the open database before user callbacks run. Writes a
        // callback makes here are then tracked like any other write.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations have been applied. Each table is read back from SQLite and compared
      // with the expected shape built here, and the first mismatch throws IllegalStateException,
      // which stops the database from opening.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial map capacity of 27 equals the VehicleLocation column count in
        // createAllTables. A column added there must also be added here, or the equals check below
        // fails.
        final HashMap<String, TableInfo.Column> _columnsVehicleLocation = new HashMap<String, TableInfo.Column>(27);
        // The Column arguments are name, SQLite type, NOT NULL flag and position in the primary
        // key: id is key position 1, and 0 marks a column outside the key. id's flag is false
        // because SQLite reports an INTEGER PRIMARY KEY declared without NOT NULL as nullable.
        _columnsVehicleLocation.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsVehicleLocation.put("VehicleId", new TableInfo.Column("VehicleId", "INTEGER", false, 0));
        _columnsVehicleLocation.put("LastModifiedDate", new TableInfo.Column("LastModifiedDate", "TEXT", false, 0));
        _columnsVehicleLocation.put("VehLat", new TableInfo.Column("VehLat", "REAL", false, 0));
        _columnsVehicleLocation.put("VehLong", new TableInfo.Column("VehLong", "REAL", false, 0));
        _columnsVehicleLocation.put("ZoneId", new TableInfo.Column("ZoneId", "INTEGER", false, 0));
        // The true flag here must match the NOT NULL on Status in the CREATE statement. The same
        // holds for IsRequested and MeterReading below, and dropping either side of the pair fails
        // validation.
        _columnsVehicleLocation.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0));
        _columnsVehicleLocation.put("DriverId", new TableInfo.Column("DriverId", "INTEGER", false, 0));
        _columnsVehicleLocation.put("IsRequested", new TableInfo.Column("IsRequested", "INTEGER", true, 0));
        _columnsVehicleLocation.put("ZoneModifiedDate", new TableInfo.Column("ZoneModifiedDate", "TEXT", false, 0));
        _columnsVehicleLocation.put("QueueTime", new TableInfo.Column("QueueTime", "TEXT", false, 0));
        _columnsVehicleLocation.put("TourId", new TableInfo.Column("TourId", "INTEGER", false, 0));
        _columnsVehicleLocation.put("MeterReading", new TableInfo.Column("MeterReading", "REAL", true, 0));
        _columnsVehicleLocation.put("WithPassenger", new TableInfo.Column("WithPassenger", "INTEGER", false, 0));
        _columnsVehicleLocation.put("Directions", new TableInfo.Column("Directions", "REAL", false, 0));
        _columnsVehicleLocation.put("TenantId", new TableInfo.Column("TenantId", "INTEGER", false, 0));
        _columnsVehicleLocation.put("AuthToken", new TableInfo.Column("AuthToken", "TEXT", false, 0));
        _columnsVehicleLocation.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0));
        _columnsVehicleLocation.put("speed", new TableInfo.Column("speed", "REAL", false, 0));
        _columnsVehicleLocation.put("speedAccuracy", new TableInfo.Column("speedAccuracy", "REAL", false, 0));
        _columnsVehicleLocation.put("verticalAccuracyMeters", new TableInfo.Column("verticalAccuracyMeters", "REAL", false, 0));
        _columnsVehicleLocation.put("bearing", new TableInfo.Column("bearing", "REAL", false, 0));
        _columnsVehicleLocation.put("bearingAccuracyDegrees", new TableInfo.Column("bearingAccuracyDegrees", "REAL", false, 0));
        _columnsVehicleLocation.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0));
        _columnsVehicleLocation.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0));
        _columnsVehicleLocation.put("onlineTime", new TableInfo.Column("onlineTime", "INTEGER", false, 0));
        _columnsVehicleLocation.put("shiftId", new TableInfo.Column("shiftId", "INTEGER", false, 0));
        // Empty sets state that the table must have no foreign keys and no indices. An index added
        // by a migration alone would therefore make the equality check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleLocation = new HashSet<TableInfo.Index>(0);
        // TableInfo pairs the table name with the expected columns, foreign keys and indices, and
        // equality covers all four parts.
        final TableInfo _infoVehicleLocation = new TableInfo("VehicleLocation", _columnsVehicleLocation, _foreignKeysVehicleLocation, _indicesVehicleLocation);
        // TableInfo.read queries SQLite's own description of the live table, so the result
        // reflects what the migration actually produced rather than what was intended.
        final TableInfo _existingVehicleLocation = TableInfo.read(_db, "VehicleLocation");
        // If the table is missing or any column differs in name, type, nullability or key
        // position, equals is false and the database refuses to open.
        if (! _infoVehicleLocation.equals(_existingVehicleLocation)) {
          // The message prints both descriptions, so the column that differs can be found by
          // comparing the Expected and Found blocks.
          throw new IllegalStateException("Migration didn't properly handle VehicleLocation(com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation).\n"
                  + " Expected:\n" + _infoVehicleLocation + "\n"
                  + " Found:\n" + _existingVehicleLocation);
        }
        // Twenty-one expected columns, matching the PriceLog CREATE statement one for one.
        final HashMap<String, TableInfo.Column> _columnsPriceLog = new HashMap<String, TableInfo.Column>(21);
        _columnsPriceLog.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPriceLog.put("TourId", new TableInfo.Column("TourId", "INTEGER", false, 0));
        _columnsPriceLog.put("StartTime", new TableInfo.Column("StartTime", "TEXT", false, 0));
        _columnsPriceLog.put("EndTime", new TableInfo.Column("EndTime", "TEXT", false, 0));
        // StartKm and EndKm, together with the price, calculated-price and two flag columns that
        // follow as true, mirror the NOT NULL columns of PriceLog; all other columns are expected
        // nullable.
        _columnsPriceLog.put("StartKm", new TableInfo.Column("StartKm", "REAL", true, 0));
        _columnsPriceLog.put("EndKm", new TableInfo.Column("EndKm", "REAL", true, 0));
        _columnsPriceLog.put("KmPrice", new TableInfo.Column("KmPrice", "REAL", true, 0));
        _columnsPriceLog.put("TimePrice", new TableInfo.Column("TimePrice", "REAL", true, 0));
        _columnsPriceLog.put("ActionPerformed", new TableInfo.Column("ActionPerformed", "INTEGER", false, 0));
        _columnsPriceLog.put("BreakPointId", new TableInfo.Column("BreakPointId", "INTEGER", false, 0));
        _columnsPriceLog.put("PriceTypeId", new TableInfo.Column("PriceTypeId", "INTEGER", false, 0));
        _columnsPriceLog.put("PriceCategoryId", new TableInfo.Column("PriceCategoryId", "INTEGER", false, 0));
        _columnsPriceLog.put("FareTypeId", new TableInfo.Column("FareTypeId", "INTEGER", false, 0));
        _columnsPriceLog.put("KmPriceCalculated", new TableInfo.Column("KmPriceCalculated", "REAL", true, 0));
        _columnsPriceLog.put("TimePriceCalculated", new TableInfo.Column("TimePriceCalculated", "REAL", true, 0));
        _columnsPriceLog.put("PriceCalculated", new TableInfo.Column("PriceCalculated", "REAL", true, 0));
        _columnsPriceLog.put("DateCreated", new TableInfo.Column("DateCreated", "TEXT", false, 0));
        _columnsPriceLog.put("IsTripCurrent", new TableInfo.Column("IsTripCurrent", "INTEGER", true, 0));
        _columnsPriceLog.put("IsUpdateOnServer", new TableInfo.Column("IsUpdateOnServer", "INTEGER", true, 0));
        _columnsPriceLog.put("VehicleSeatingCapacity", new TableInfo.Column("VehicleSeatingCapacity", "INTEGER", false, 0));
        _columnsPriceLog.put("FareType", new TableInfo.Column("FareType", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPriceLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPriceLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPriceLog = new TableInfo("PriceLog", _columnsPriceLog, _foreignKeysPriceLog, _indicesPriceLog);
        final TableInfo _existingPriceLog = TableInfo.read(_db, "PriceLog");
        if (! _infoPriceLog.equals(_existingPriceLog)) {
          throw new IllegalStateException("Migration didn't properly handle PriceLog(com.belvito.umiridesdriver.database.entities.room_entities.PriceLog).\n"
                  + " Expected:\n" + _infoPriceLog + "\n"
                  + " Found:\n" + _existingPriceLog);
        }
        // Six expected columns; none but the id key carries a non-zero key position, and all are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsDateCategory = new HashMap<String, TableInfo.Column>(6);
        _columnsDateCategory.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsDateCategory.put("dId", new TableInfo.Column("dId", "INTEGER", false, 0));
        _columnsDateCategory.put("PriceCategoryId", new TableInfo.Column("PriceCategoryId", "INTEGER", false, 0));
        _columnsDateCategory.put("applyDate", new TableInfo.Column("applyDate", "TEXT", false, 0));
        _columnsDateCategory.put("CreationDate", new TableInfo.Column("CreationDate", "TEXT", false, 0));
        _columnsDateCategory.put("FareTypeId", new TableInfo.Column("FareTypeId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDateCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDateCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDateCategory = new TableInfo("DateCategory", _columnsDateCategory, _foreignKeysDateCategory, _indicesDateCategory);
        final TableInfo _existingDateCategory = TableInfo.read(_db, "DateCategory");
        if (! _infoDateCategory.equals(_existingDateCategory)) {
          throw new IllegalStateException("Migration didn't properly handle DateCategory(com.belvito.umiridesdriver.database.entities.room_entities.DateCategory).\n"
                  + " Expected:\n" + _infoDateCategory + "\n"
                  + " Found:\n" + _existingDateCategory);
        }
        // Six expected columns, all nullable, mirroring the PriceCategoryRange CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPriceCategoryRange = new HashMap<String, TableInfo.Column>(6);
        _columnsPriceCategoryRange.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPriceCategoryRange.put("pId", new TableInfo.Column("pId", "INTEGER", false, 0));
        _columnsPriceCategoryRange.put("StartHour", new TableInfo.Column("StartHour", "TEXT", false, 0));
        _columnsPriceCategoryRange.put("EndHour", new TableInfo.Column("EndHour", "TEXT", false, 0));
        _columnsPriceCategoryRange.put("PriceCategoryId", new TableInfo.Column("PriceCategoryId", "INTEGER", false, 0));
        _columnsPriceCategoryRange.put("PriceTypeId", new TableInfo.Column("PriceTypeId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPriceCategoryRange = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPriceCategoryRange = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPriceCategoryRange = new TableInfo("PriceCategoryRange", _columnsPriceCategoryRange, _foreignKeysPriceCategoryRange, _indicesPriceCategoryRange);
        final TableInfo _existingPriceCategoryRange = TableInfo.read(_db, "PriceCategoryRange");
        if (! _infoPriceCategoryRange.equals(_existingPriceCategoryRange)) {
          throw new IllegalStateException("Migration didn't properly handle PriceCategoryRange(com.belvito.umiridesdriver.database.entities.room_entities.PriceCategoryRange).\n"
                  + " Expected:\n" + _infoPriceCategoryRange + "\n"
                  + " Found:\n" + _existingPriceCategoryRange);
        }
        // Nine expected columns; every price column is nullable here because the CREATE statement
        // gives none of them NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPriceType = new HashMap<String, TableInfo.Column>(9);
        _columnsPriceType.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPriceType.put("PriceTypeId", new TableInfo.Column("PriceTypeId", "INTEGER", false, 0));
        _columnsPriceType.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsPriceType.put("StartPrice", new TableInfo.Column("StartPrice", "REAL", false, 0));
        _columnsPriceType.put("KmPrice", new TableInfo.Column("KmPrice", "REAL", false, 0));
        _columnsPriceType.put("TimePrice", new TableInfo.Column("TimePrice", "REAL", false, 0));
        _columnsPriceType.put("MinimumPrice", new TableInfo.Column("MinimumPrice", "REAL", false, 0));
        _columnsPriceType.put("TenantId", new TableInfo.Column("TenantId", "INTEGER", false, 0));
        _columnsPriceType.put("FareTypeId", new TableInfo.Column("FareTypeId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPriceType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPriceType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPriceType = new TableInfo("PriceType", _columnsPriceType, _foreignKeysPriceType, _indicesPriceType);
        final TableInfo _existingPriceType = TableInfo.read(_db, "PriceType");
        if (! _infoPriceType.equals(_existingPriceType)) {
          throw new IllegalStateException("Migration didn't properly handle PriceType(com.belvito.umiridesdriver.database.entities.room_entities.PriceType).\n"
                  + " Expected:\n" + _infoPriceType + "\n"
                  + " Found:\n" + _existingPriceType);
        }
        // Nine expected columns for PriceTypeBreakpoints, where IsBreakpointApplied is the only
        // NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsPriceTypeBreakpoints = new HashMap<String, TableInfo.Column>(9);
        _columnsPriceTypeBreakpoints.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPriceTypeBreakpoints.put("BreakPointId", new TableInfo.Column("BreakPointId", "INTEGER", false, 0));
        _columnsPriceTypeBreakpoints.put("PriceTypeId", new TableInfo.Column("PriceTypeId", "INTEGER", false, 0));
        _columnsPriceTypeBreakpoints.put("AfterKm", new TableInfo.Column("AfterKm", "REAL", false, 0));
        _columnsPriceTypeBreakpoints.put("AfterTime", new TableInfo.Column("AfterTime", "TEXT", false, 0));
        _columnsPriceTypeBreakpoints.put("KmPrice", new TableInfo.Column("KmPrice", "REAL", false, 0));
        _columnsPriceTypeBreakpoints.put("TimePrice", new TableInfo.Column("TimePrice", "REAL", false, 0));
        _columnsPriceTypeBreakpoints.put("CarSeatingId", new TableInfo.Column("CarSeatingId", "INTEGER", false, 0));
        // The true flag pairs with IsBreakpointApplied INTEGER NOT NULL in createAllTables.
        _columnsPriceTypeBreakpoints.put("IsBreakpointApplied", new TableInfo.Column("IsBreakpointApplied", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPriceTypeBreakpoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPriceTypeBreakpoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPriceTypeBreakpoints = new TableInfo("PriceTypeBreakpoints", _columnsPriceTypeBreakpoints, _foreignKeysPriceTypeBreakpoints, _indicesPriceTypeBreakpoints);
        final TableInfo _existingPriceTypeBreakpoints = TableInfo.read(_db, "PriceTypeBreakpoints");
        if (! _infoPriceTypeBreakpoints.equals(_existingPriceTypeBreakpoints)) {
          throw new IllegalStateException("Migration didn't properly handle PriceTypeBreakpoints(com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints).\n"
                  + " Expected:\n" + _infoPriceTypeBreakpoints + "\n"
                  + " Found:\n" + _existingPriceTypeBreakpoints);
        }
        // Five expected columns; the PriceCategory table is created, checked and cleared here but
        // has no DAO accessor in this class.
        final HashMap<String, TableInfo.Column> _columnsPriceCategory = new HashMap<String, TableInfo.Column>(5);
        _columnsPriceCategory.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPriceCategory.put("PriceCategoryId", new TableInfo.Column("PriceCategoryId", "INTEGER", false, 0));
        _columnsPriceCategory.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsPriceCategory.put("TenantId", new TableInfo.Column("TenantId", "INTEGER", false, 0));
        _columnsPriceCategory.put("FareTypeId", new TableInfo.Column("FareTypeId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPriceCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPriceCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPriceCategory = new TableInfo("PriceCategory", _columnsPriceCategory, _foreignKeysPriceCategory, _indicesPriceCategory);
        final TableInfo _existingPriceCategory = TableInfo.read(_db, "PriceCategory");
        if (! _infoPriceCategory.equals(_existingPriceCategory)) {
          throw new IllegalStateException("Migration didn't properly handle PriceCategory(com.belvito.umiridesdriver.database.entities.room_entities.PriceCategory).\n"
                  + " Expected:\n" + _infoPriceCategory + "\n"
                  + " Found:\n" + _existingPriceCategory);
        }
        // Eleven expected columns, all nullable, matching the CarsPrice CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCarsPrice = new HashMap<String, TableInfo.Column>(11);
        _columnsCarsPrice.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsCarsPrice.put("cId", new TableInfo.Column("cId", "INTEGER", false, 0));
        _columnsCarsPrice.put("CarId", new TableInfo.Column("CarId", "INTEGER", false, 0));
        _columnsCarsPrice.put("TenantId", new TableInfo.Column("TenantId", "INTEGER", false, 0));
        _columnsCarsPrice.put("SP", new TableInfo.Column("SP", "REAL", false, 0));
        _columnsCarsPrice.put("KM", new TableInfo.Column("KM", "REAL", false, 0));
        _columnsCarsPrice.put("MP", new TableInfo.Column("MP", "REAL", false, 0));
        _columnsCarsPrice.put("TP", new TableInfo.Column("TP", "REAL", false, 0));
        _columnsCarsPrice.put("WP", new TableInfo.Column("WP", "REAL", false, 0));
        _columnsCarsPrice.put("FareTypeId", new TableInfo.Column("FareTypeId", "INTEGER", false, 0));
        _columnsCarsPrice.put("PriceTypeId", new TableInfo.Column("PriceTypeId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCarsPrice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCarsPrice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCarsPrice = new TableInfo("CarsPrice", _columnsCarsPrice, _foreignKeysCarsPrice, _indicesCarsPrice);
        final TableInfo _existingCarsPrice = TableInfo.read(_db, "CarsPrice");
        if (! _infoCarsPrice.equals(_existingCarsPrice)) {
          throw new IllegalStateException("Migration didn't properly handle CarsPrice(com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice).\n"
                  + " Expected:\n" + _infoCarsPrice + "\n"
                  + " Found:\n" + _existingCarsPrice);
        }
        // Five expected columns, all nullable, matching the SeatingCapacity CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsSeatingCapacity = new HashMap<String, TableInfo.Column>(5);
        _columnsSeatingCapacity.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsSeatingCapacity.put("vId", new TableInfo.Column("vId", "INTEGER", false, 0));
        _columnsSeatingCapacity.put("Value", new TableInfo.Column("Value", "INTEGER", false, 0));
        _columnsSeatingCapacity.put("Status", new TableInfo.Column("Status", "INTEGER", false, 0));
        _columnsSeatingCapacity.put("TenantId", new TableInfo.Column("TenantId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSeatingCapacity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSeatingCapacity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSeatingCapacity = new TableInfo("SeatingCapacity", _columnsSeatingCapacity, _foreignKeysSeatingCapacity, _indicesSeatingCapacity);
        final TableInfo _existingSeatingCapacity = TableInfo.read(_db, "SeatingCapacity");
        if (! _infoSeatingCapacity.equals(_existingSeatingCapacity)) {
          throw new IllegalStateException("Migration didn't properly handle SeatingCapacity(com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity).\n"
                  + " Expected:\n" + _infoSeatingCapacity + "\n"
                  + " Found:\n" + _existingSeatingCapacity);
        }
        // Six expected columns for FareType; the map key must use the same capitalisation as the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFareType = new HashMap<String, TableInfo.Column>(6);
        // The key is Id rather than id because SQLite reports the column name as declared. A
        // lowercase key here would not equal the live table and validation would throw.
        _columnsFareType.put("Id", new TableInfo.Column("Id", "INTEGER", false, 1));
        _columnsFareType.put("FareTypeId", new TableInfo.Column("FareTypeId", "INTEGER", false, 0));
        _columnsFareType.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsFareType.put("Description", new TableInfo.Column("Description", "TEXT", false, 0));
        _columnsFareType.put("TenantId", new TableInfo.Column("TenantId", "INTEGER", false, 0));
        _columnsFareType.put("IsSpotFare", new TableInfo.Column("IsSpotFare", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFareType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFareType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFareType = new TableInfo("FareType", _columnsFareType, _foreignKeysFareType, _indicesFareType);
        final TableInfo _existingFareType = TableInfo.read(_db, "FareType");
        if (! _infoFareType.equals(_existingFareType)) {
          throw new IllegalStateException("Migration didn't properly handle FareType(com.belvito.umiridesdriver.database.entities.room_entities.FareType).\n"
                  + " Expected:\n" + _infoFareType + "\n"
                  + " Found:\n" + _existingFareType);
        }
      }
    }, "4fc15b2922387c8df05aba27239b004d", "4db6f7eef4b67603b242516289cdd072");
    // The builder's database name and context go into the helper configuration, together with the
    // callback above, which drives create, migrate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the kind of helper depends on how the
    // builder was set up; the returned helper has not opened the file yet.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker is told the ten table names so it can watch writes to them. A table added to
   * createAllTables should also be listed here for observers of that table to be notified.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "VehicleLocation","PriceLog","DateCategory","PriceCategoryRange","PriceType","PriceTypeBreakpoints","PriceCategory","CarsPrice","SeatingCapacity","FareType");
  }

  /**
   * Empties all ten tables but keeps their structure and the schema hash row, since
   * room_master_table is not touched.
   */
  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, because the deletes, the checkpoint and VACUUM
    // are all blocking disk work.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which runs the create, migrate and
    // open steps before any row is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The ten deletes form one transaction, so a failure part way through rolls all of them back
    // and no table is left half cleared.
    try {
      // The transaction is begun through the Room database, not on _db directly, so the
      // invalidation tracker sees the write and can notify observers when it ends.
      super.beginTransaction();
      // DELETE without WHERE removes every row, but SQLite keeps each AUTOINCREMENT counter. If
      // the largest id ever used in VehicleLocation was 10, the next insert after clearing still
      // gets 11.
      _db.execSQL("DELETE FROM `VehicleLocation`");
      _db.execSQL("DELETE FROM `PriceLog`");
      _db.execSQL("DELETE FROM `DateCategory`");
      _db.execSQL("DELETE FROM `PriceCategoryRange`");
      _db.execSQL("DELETE FROM `PriceType`");
      _db.execSQL("DELETE FROM `PriceTypeBreakpoints`");
      _db.execSQL("DELETE FROM `PriceCategory`");
      _db.execSQL("DELETE FROM `CarsPrice`");
      _db.execSQL("DELETE FROM `SeatingCapacity`");
      _db.execSQL("DELETE FROM `FareType`");
      // Without this call endTransaction rolls back every delete, which is what happens when any
      // statement above throws.
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction whether or not it succeeded, then tries to reclaim
      // disk space in both cases.
      super.endTransaction();
      // A full WAL checkpoint copies logged pages into the main database file, so the VACUUM that
      // follows works on all the data. The returned cursor is closed at once because only the side
      // effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction, so when a caller had already begun an
      // outer transaction the space is left unreclaimed rather than throwing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking: the first check reads the volatile field without a lock, and only
   * a null result enters the synchronized block.
   */
  @Override
  public VehicleLocationDao vehicleLocationDao() {
    // After the first successful call this path returns without taking the lock, which keeps
    // repeated DAO lookups cheap.
    if (_vehicleLocationDao != null) {
      return _vehicleLocationDao;
    } else {
      // The lock is this database object, so all ten DAO getters share one monitor and take turns
      // during first creation.
      synchronized(this) {
        // The second check inside the lock matters: if two threads both saw null outside, the one
        // that enters second finds the first one's DAO and does not build another.
        if(_vehicleLocationDao == null) {
          _vehicleLocationDao = new VehicleLocationDao_Impl(this);
        }
        // The return sits inside the lock, so the caller receives the same instance that was
        // stored.
        return _vehicleLocationDao;
      }
    }
  }

  /**
   * Same lazy, locked, create-once pattern as vehicleLocationDao; the DAO is built around this
   * database.
   */
  @Override
  public FareTransactionDao fareTransactionDao() {
    if (_fareTransactionDao != null) {
      return _fareTransactionDao;
    } else {
      synchronized(this) {
        if(_fareTransactionDao == null) {
          _fareTransactionDao = new FareTransactionDao_Impl(this);
        }
        return _fareTransactionDao;
      }
    }
  }

  /**
   * Same create-once pattern; fareDao and fareTransactionDao are cached in separate fields and
   * return separate objects.
   */
  @Override
  public FareDao fareDao() {
    if (_fareDao != null) {
      return _fareDao;
    } else {
      synchronized(this) {
        if(_fareDao == null) {
          _fareDao = new FareDao_Impl(this);
        }
        return _fareDao;
      }
    }
  }

  /**
   * Same create-once pattern, with its own cached field.
   */
  @Override
  public DateCategoryDao dateCategoryDao() {
    if (_dateCategoryDao != null) {
      return _dateCategoryDao;
    } else {
      synchronized(this) {
        if(_dateCategoryDao == null) {
          _dateCategoryDao = new DateCategoryDao_Impl(this);
        }
        return _dateCategoryDao;
      }
    }
  }

  /**
   * Same create-once pattern, with its own cached field.
   */
  @Override
  public PriceCategoryRangeDao priceCategoryRangeDao() {
    if (_priceCategoryRangeDao != null) {
      return _priceCategoryRangeDao;
    } else {
      synchronized(this) {
        if(_priceCategoryRangeDao == null) {
          _priceCategoryRangeDao = new PriceCategoryRangeDao_Impl(this);
        }
        return _priceCategoryRangeDao;
      }
    }
  }

  /**
   * Same create-once pattern, with its own cached field.
   */
  @Override
  public PriceTypeDao priceTypeDao() {
    if (_priceTypeDao != null) {
      return _priceTypeDao;
    } else {
      synchronized(this) {
        if(_priceTypeDao == null) {
          _priceTypeDao = new PriceTypeDao_Impl(this);
        }
        return _priceTypeDao;
      }
    }
  }

  /**
   * Same create-once pattern; the DAO is built around this database and shares its open helper
   * with the others.
   */
  @Override
  public PriceTypeBreakpointDao priceTypeBreakpointDao() {
    if (_priceTypeBreakpointDao != null) {
      return _priceTypeBreakpointDao;
    } else {
      synchronized(this) {
        if(_priceTypeBreakpointDao == null) {
          _priceTypeBreakpointDao = new PriceTypeBreakpointDao_Impl(this);
        }
        return _priceTypeBreakpointDao;
      }
    }
  }

  /**
   * Same create-once pattern, with its own cached field.
   */
  @Override
  public CarsPriceDao carsPriceDao() {
    if (_carsPriceDao != null) {
      return _carsPriceDao;
    } else {
      synchronized(this) {
        if(_carsPriceDao == null) {
          _carsPriceDao = new CarsPriceDao_Impl(this);
        }
        return _carsPriceDao;
      }
    }
  }

  /**
   * Same create-once pattern, with its own cached field.
   */
  @Override
  public PriceLogDao priceLogDao() {
    if (_priceLogDao != null) {
      return _priceLogDao;
    } else {
      synchronized(this) {
        if(_priceLogDao == null) {
          _priceLogDao = new PriceLogDao_Impl(this);
        }
        return _priceLogDao;
      }
    }
  }

  /**
   * Same create-once pattern; like every DAO here it lives as long as this database object, and
   * the fields are never reset to null.
   */
  @Override
  public SeatingCapacityDao seatingCapacityDao() {
    if (_seatingCapacityDao != null) {
      return _seatingCapacityDao;
    } else {
      synchronized(this) {
        if(_seatingCapacityDao == null) {
          _seatingCapacityDao = new SeatingCapacityDao_Impl(this);
        }
        return _seatingCapacityDao;
      }
    }
  }
}
