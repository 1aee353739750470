/*
 * Stores VehicleLocation objects in the VehicleLocation table of a Room database and reads them
 * back. The constructor builds three adapters that hold the SQL for insert, delete by id and
 * update by id. Each write method runs its adapter or the superclass logic between
 * beginTransaction and endTransaction, and marks the transaction successful only if the work
 * returns without throwing. The two read methods look up column indexes by name, walk the cursor,
 * and rebuild each object through its 27-argument constructor. Along the way SQL NULL becomes Java
 * null for boxed fields, and stored 0/1 integers become booleans.
 */
package com.belvito.umiridesdriver.database.daos.room_daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are declared without a type argument and are then called with VehicleLocation
 * values, which is where the unchecked warnings come from.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleLocationDao_Impl extends VehicleLocationDao {
  // Database used for every transaction and query here; all three adapters are bound to this same
  // instance, so writes and reads always reach the same database.
  private final RoomDatabase __db;

  // Writes whole rows with INSERT OR REPLACE; only addVehicleLocation uses it.
  private final EntityInsertionAdapter __insertionAdapterOfVehicleLocation;

  // Deletes by id alone; every other field of the passed object is ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVehicleLocation;

  // Rewrites all 27 columns of the row whose id matches, binding 28 parameters in total.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfVehicleLocation;

  // Only builds the adapters, each holding SQL text and binding logic; no statement runs until one
  // of the DAO methods is called.
  public VehicleLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleLocation = new EntityInsertionAdapter<VehicleLocation>(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes the parameter positions used by bind below: position
        // 1 is id, 7 is Status, 14 is WithPassenger and 27 is shiftId, so adding or moving a
        // column means changing both places together. With OR REPLACE, SQLite deletes any existing
        // row that the new row would clash with on a UNIQUE or PRIMARY KEY constraint and then
        // inserts, so the write replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `VehicleLocation`(`id`,`VehicleId`,`LastModifiedDate`,`VehLat`,`VehLong`,`ZoneId`,`Status`,`DriverId`,`IsRequested`,`ZoneModifiedDate`,`QueueTime`,`TourId`,`MeterReading`,`WithPassenger`,`Directions`,`TenantId`,`AuthToken`,`accuracy`,`speed`,`speedAccuracy`,`verticalAccuracyMeters`,`bearing`,`bearingAccuracyDegrees`,`altitude`,`extraInfo`,`onlineTime`,`shiftId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleLocation value) {
        // Nullable getters are checked before each typed bind call because those calls take
        // primitive values; unboxing a null would throw NullPointerException, so a null field is
        // written as SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getVehicleId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getVehicleId());
        }
        if (value.getLastModifiedDate() == null) {
          stmt.bindNull(3);
        } else {
          // Date and time fields are stored as the strings the object holds, with no parsing, so
          // their format is whatever the caller supplied.
          stmt.bindString(3, value.getLastModifiedDate());
        }
        if (value.getVehLat() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getVehLat());
        }
        if (value.getVehLong() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getVehLong());
        }
        if (value.getZoneId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getZoneId());
        }
        // Status has no NULL branch, so this column always receives a number.
        stmt.bindLong(7, value.getStatus());
        if (value.getDriverId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDriverId());
        }
        final int _tmp;
        // The boolean is stored as an integer, true as 1 and false as 0.
        _tmp = value.getIsRequested() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getZoneModifiedDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getZoneModifiedDate());
        }
        if (value.getQueueTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getQueueTime());
        }
        if (value.getTourId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTourId());
        }
        // MeterReading is also bound with no NULL branch and always receives a number.
        stmt.bindDouble(13, value.getMeterReading());
        // WithPassenger keeps three states: null stays SQL NULL, true becomes 1 and false becomes
        // 0, so a reader can tell an unknown value from false.
        final Integer _tmp_1;
        if (value.getWithPassenger() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getWithPassenger() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        if (value.getDirections() == null) {
          stmt.bindNull(15);
        } else {
          // Directions and the sensor values that follow are written with bindDouble and read back
          // below with getFloat, so they return at float precision.
          stmt.bindDouble(15, value.getDirections());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getTenantId());
        }
        if (value.getAuthToken() == null) {
          stmt.bindNull(17);
        } else {
          // AuthToken is an ordinary text column here and is returned by both read methods
          // together with the rest of the row.
          stmt.bindString(17, value.getAuthToken());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getAccuracy());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getSpeed());
        }
        if (value.getSpeedAccuracy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getSpeedAccuracy());
        }
        if (value.getVerticalAccuracyMeters() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getVerticalAccuracyMeters());
        }
        if (value.getBearing() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getBearing());
        }
        if (value.getBearingAccuracyDegrees() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getBearingAccuracyDegrees());
        }
        if (value.getAltitude() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.getAltitude());
        }
        if (value.getExtraInfo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getExtraInfo());
        }
        if (value.getOnlineTime() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getOnlineTime());
        }
        if (value.getShiftId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getShiftId());
        }
      }
    };
    // Only one parameter is bound, the id.
    this.__deletionAdapterOfVehicleLocation = new EntityDeletionOrUpdateAdapter<VehicleLocation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VehicleLocation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleLocation value) {
        // A null id is bound as NULL, and the clause `id` = NULL is never true in SQL, so such an
        // object deletes nothing and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfVehicleLocation = new EntityDeletionOrUpdateAdapter<VehicleLocation>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement; inside
        // updateVehicleLocationList that exception also skips setTransactionSuccessful, so the
        // whole batch rolls back. id appears both in SET and in WHERE, so the row keeps its id. A
        // list item whose id matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `VehicleLocation` SET `id` = ?,`VehicleId` = ?,`LastModifiedDate` = ?,`VehLat` = ?,`VehLong` = ?,`ZoneId` = ?,`Status` = ?,`DriverId` = ?,`IsRequested` = ?,`ZoneModifiedDate` = ?,`QueueTime` = ?,`TourId` = ?,`MeterReading` = ?,`WithPassenger` = ?,`Directions` = ?,`TenantId` = ?,`AuthToken` = ?,`accuracy` = ?,`speed` = ?,`speedAccuracy` = ?,`verticalAccuracyMeters` = ?,`bearing` = ?,`bearingAccuracyDegrees` = ?,`altitude` = ?,`extraInfo` = ?,`onlineTime` = ?,`shiftId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleLocation value) {
        // Positions 1 to 27 mirror the insert binding exactly, and the conversions for booleans
        // and NULLs are the same; keep the two bind bodies in step when a column changes.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getVehicleId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getVehicleId());
        }
        if (value.getLastModifiedDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastModifiedDate());
        }
        if (value.getVehLat() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getVehLat());
        }
        if (value.getVehLong() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getVehLong());
        }
        if (value.getZoneId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getZoneId());
        }
        stmt.bindLong(7, value.getStatus());
        if (value.getDriverId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDriverId());
        }
        final int _tmp;
        _tmp = value.getIsRequested() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getZoneModifiedDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getZoneModifiedDate());
        }
        if (value.getQueueTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getQueueTime());
        }
        if (value.getTourId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTourId());
        }
        stmt.bindDouble(13, value.getMeterReading());
        final Integer _tmp_1;
        if (value.getWithPassenger() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getWithPassenger() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        if (value.getDirections() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getDirections());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getTenantId());
        }
        if (value.getAuthToken() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAuthToken());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getAccuracy());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getSpeed());
        }
        if (value.getSpeedAccuracy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getSpeedAccuracy());
        }
        if (value.getVerticalAccuracyMeters() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getVerticalAccuracyMeters());
        }
        if (value.getBearing() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getBearing());
        }
        if (value.getBearingAccuracyDegrees() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getBearingAccuracyDegrees());
        }
        if (value.getAltitude() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.getAltitude());
        }
        if (value.getExtraInfo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getExtraInfo());
        }
        if (value.getOnlineTime() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getOnlineTime());
        }
        if (value.getShiftId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getShiftId());
        }
        // Parameter of the WHERE `id` = ? clause
        if (value.getId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getId());
        }
      }
    };
  }

  @Override
  public void addVehicleLocation(final VehicleLocation vehicleLocation) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleLocation.insert(vehicleLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVehicleLocationList(final List<VehicleLocation> vehicleLocations) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfVehicleLocation.handleMultiple(vehicleLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVehicleLocationList(final List<VehicleLocation> vehicleLocations) {
    __db.beginTransaction();
    try {
      __updateAdapterOfVehicleLocation.handleMultiple(vehicleLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteInTransaction(final List<VehicleLocation> vehicleLocations) {
    __db.beginTransaction();
    try {
      super.deleteInTransaction(vehicleLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VehicleLocation> getVehicleLocationList() {
    // Reads every row with no ORDER BY, so the order of the returned list is whatever SQLite
    // yields.
    final String _sql = "SELECT * FROM VehicleLocation";
    // The query has no arguments. The statement object comes from a shared pool, so it must go
    // back through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, for example after a schema change,
      // so a wrong column is never read silently.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("VehicleId");
      final int _cursorIndexOfLastModifiedDate = _cursor.getColumnIndexOrThrow("LastModifiedDate");
      final int _cursorIndexOfVehLat = _cursor.getColumnIndexOrThrow("VehLat");
      final int _cursorIndexOfVehLong = _cursor.getColumnIndexOrThrow("VehLong");
      final int _cursorIndexOfZoneId = _cursor.getColumnIndexOrThrow("ZoneId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("DriverId");
      final int _cursorIndexOfIsRequested = _cursor.getColumnIndexOrThrow("IsRequested");
      final int _cursorIndexOfZoneModifiedDate = _cursor.getColumnIndexOrThrow("ZoneModifiedDate");
      final int _cursorIndexOfQueueTime = _cursor.getColumnIndexOrThrow("QueueTime");
      final int _cursorIndexOfTourId = _cursor.getColumnIndexOrThrow("TourId");
      final int _cursorIndexOfMeterReading = _cursor.getColumnIndexOrThrow("MeterReading");
      final int _cursorIndexOfWithPassenger = _cursor.getColumnIndexOrThrow("WithPassenger");
      final int _cursorIndexOfDirections = _cursor.getColumnIndexOrThrow("Directions");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final int _cursorIndexOfAuthToken = _cursor.getColumnIndexOrThrow("AuthToken");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfSpeedAccuracy = _cursor.getColumnIndexOrThrow("speedAccuracy");
      final int _cursorIndexOfVerticalAccuracyMeters = _cursor.getColumnIndexOrThrow("verticalAccuracyMeters");
      final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
      final int _cursorIndexOfBearingAccuracyDegrees = _cursor.getColumnIndexOrThrow("bearingAccuracyDegrees");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfExtraInfo = _cursor.getColumnIndexOrThrow("extraInfo");
      final int _cursorIndexOfOnlineTime = _cursor.getColumnIndexOrThrow("onlineTime");
      final int _cursorIndexOfShiftId = _cursor.getColumnIndexOrThrow("shiftId");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<VehicleLocation> _result = new ArrayList<VehicleLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleLocation _item;
        final Long _tmpId;
        // Each boxed field checks isNull first because getLong, getInt and getDouble return
        // primitives; without the check a NULL column would not come back as null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpVehicleId;
        if (_cursor.isNull(_cursorIndexOfVehicleId)) {
          _tmpVehicleId = null;
        } else {
          _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        }
        final String _tmpLastModifiedDate;
        // String columns are read with getString and have no isNull branch.
        _tmpLastModifiedDate = _cursor.getString(_cursorIndexOfLastModifiedDate);
        final Double _tmpVehLat;
        if (_cursor.isNull(_cursorIndexOfVehLat)) {
          _tmpVehLat = null;
        } else {
          _tmpVehLat = _cursor.getDouble(_cursorIndexOfVehLat);
        }
        final Double _tmpVehLong;
        if (_cursor.isNull(_cursorIndexOfVehLong)) {
          _tmpVehLong = null;
        } else {
          _tmpVehLong = _cursor.getDouble(_cursorIndexOfVehLong);
        }
        final Integer _tmpZoneId;
        if (_cursor.isNull(_cursorIndexOfZoneId)) {
          _tmpZoneId = null;
        } else {
          _tmpZoneId = _cursor.getInt(_cursorIndexOfZoneId);
        }
        final int _tmpStatus;
        // Status is read straight into an int with no isNull branch, matching the write side,
        // which always binds a number.
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final Integer _tmpDriverId;
        if (_cursor.isNull(_cursorIndexOfDriverId)) {
          _tmpDriverId = null;
        } else {
          _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        }
        final boolean _tmpIsRequested;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRequested);
        // Any non-zero value reads as true, so a stored 1 or 2 becomes true and only 0 becomes
        // false.
        _tmpIsRequested = _tmp != 0;
        final String _tmpZoneModifiedDate;
        _tmpZoneModifiedDate = _cursor.getString(_cursorIndexOfZoneModifiedDate);
        final String _tmpQueueTime;
        _tmpQueueTime = _cursor.getString(_cursorIndexOfQueueTime);
        final Integer _tmpTourId;
        if (_cursor.isNull(_cursorIndexOfTourId)) {
          _tmpTourId = null;
        } else {
          _tmpTourId = _cursor.getInt(_cursorIndexOfTourId);
        }
        final double _tmpMeterReading;
        _tmpMeterReading = _cursor.getDouble(_cursorIndexOfMeterReading);
        final Boolean _tmpWithPassenger;
        // Two steps keep all three states: NULL becomes null, 0 becomes false, and any other
        // integer becomes true.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWithPassenger)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfWithPassenger);
        }
        if (_tmp_1 == null) {
          _tmpWithPassenger = null;
        } else {
          _tmpWithPassenger = _tmp_1 != 0;
        }
        final Float _tmpDirections;
        if (_cursor.isNull(_cursorIndexOfDirections)) {
          _tmpDirections = null;
        } else {
          // Direction and the sensor columns are read with getFloat even though they were written
          // with bindDouble.
          _tmpDirections = _cursor.getFloat(_cursorIndexOfDirections);
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        final String _tmpAuthToken;
        _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
        final Float _tmpAccuracy;
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _tmpAccuracy = null;
        } else {
          _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        final Float _tmpSpeedAccuracy;
        if (_cursor.isNull(_cursorIndexOfSpeedAccuracy)) {
          _tmpSpeedAccuracy = null;
        } else {
          _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
        }
        final Float _tmpVerticalAccuracyMeters;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracyMeters)) {
          _tmpVerticalAccuracyMeters = null;
        } else {
          _tmpVerticalAccuracyMeters = _cursor.getFloat(_cursorIndexOfVerticalAccuracyMeters);
        }
        final Float _tmpBearing;
        if (_cursor.isNull(_cursorIndexOfBearing)) {
          _tmpBearing = null;
        } else {
          _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        }
        final Float _tmpBearingAccuracyDegrees;
        if (_cursor.isNull(_cursorIndexOfBearingAccuracyDegrees)) {
          _tmpBearingAccuracyDegrees = null;
        } else {
          _tmpBearingAccuracyDegrees = _cursor.getFloat(_cursorIndexOfBearingAccuracyDegrees);
        }
        final Double _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        final String _tmpExtraInfo;
        _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
        final Long _tmpOnlineTime;
        if (_cursor.isNull(_cursorIndexOfOnlineTime)) {
          _tmpOnlineTime = null;
        } else {
          _tmpOnlineTime = _cursor.getLong(_cursorIndexOfOnlineTime);
        }
        final Long _tmpShiftId;
        if (_cursor.isNull(_cursorIndexOfShiftId)) {
          _tmpShiftId = null;
        } else {
          _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
        }
        // The arguments follow the VehicleLocation constructor order, not the column order.
        // Swapping two of the same type, such as VehLat and VehLong, would still compile and would
        // silently swap those values in every object returned.
        _item = new VehicleLocation(_tmpId,_tmpVehicleId,_tmpLastModifiedDate,_tmpVehLat,_tmpVehLong,_tmpZoneId,_tmpStatus,_tmpDriverId,_tmpIsRequested,_tmpZoneModifiedDate,_tmpQueueTime,_tmpTourId,_tmpMeterReading,_tmpWithPassenger,_tmpDirections,_tmpTenantId,_tmpAuthToken,_tmpAccuracy,_tmpSpeed,_tmpSpeedAccuracy,_tmpVerticalAccuracyMeters,_tmpBearing,_tmpBearingAccuracyDegrees,_tmpAltitude,_tmpExtraInfo,_tmpOnlineTime,_tmpShiftId);
        _result.add(_item);
      }
      // If the loop or a column lookup throws, the finally block still closes the cursor and
      // releases the pooled statement before the exception propagates.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VehicleLocation> getVehicleLocationByTempId(final int tmpId) {
    final String _sql = "SELECT * FROM VehicleLocation WHERE TourId= ?";
    // The query has one placeholder, filled at index 1 because SQLite parameter indexes start at
    // 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tmpId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // From here on the row mapping repeats getVehicleLocationList line for line, so a column
      // change must be made in both methods.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("VehicleId");
      final int _cursorIndexOfLastModifiedDate = _cursor.getColumnIndexOrThrow("LastModifiedDate");
      final int _cursorIndexOfVehLat = _cursor.getColumnIndexOrThrow("VehLat");
      final int _cursorIndexOfVehLong = _cursor.getColumnIndexOrThrow("VehLong");
      final int _cursorIndexOfZoneId = _cursor.getColumnIndexOrThrow("ZoneId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("DriverId");
      final int _cursorIndexOfIsRequested = _cursor.getColumnIndexOrThrow("IsRequested");
      final int _cursorIndexOfZoneModifiedDate = _cursor.getColumnIndexOrThrow("ZoneModifiedDate");
      final int _cursorIndexOfQueueTime = _cursor.getColumnIndexOrThrow("QueueTime");
      final int _cursorIndexOfTourId = _cursor.getColumnIndexOrThrow("TourId");
      final int _cursorIndexOfMeterReading = _cursor.getColumnIndexOrThrow("MeterReading");
      final int _cursorIndexOfWithPassenger = _cursor.getColumnIndexOrThrow("WithPassenger");
      final int _cursorIndexOfDirections = _cursor.getColumnIndexOrThrow("Directions");
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("TenantId");
      final int _cursorIndexOfAuthToken = _cursor.getColumnIndexOrThrow("AuthToken");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfSpeedAccuracy = _cursor.getColumnIndexOrThrow("speedAccuracy");
      final int _cursorIndexOfVerticalAccuracyMeters = _cursor.getColumnIndexOrThrow("verticalAccuracyMeters");
      final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
      final int _cursorIndexOfBearingAccuracyDegrees = _cursor.getColumnIndexOrThrow("bearingAccuracyDegrees");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfExtraInfo = _cursor.getColumnIndexOrThrow("extraInfo");
      final int _cursorIndexOfOnlineTime = _cursor.getColumnIndexOrThrow("onlineTime");
      final int _cursorIndexOfShiftId = _cursor.getColumnIndexOrThrow("shiftId");
      final List<VehicleLocation> _result = new ArrayList<VehicleLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleLocation _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpVehicleId;
        if (_cursor.isNull(_cursorIndexOfVehicleId)) {
          _tmpVehicleId = null;
        } else {
          _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        }
        final String _tmpLastModifiedDate;
        _tmpLastModifiedDate = _cursor.getString(_cursorIndexOfLastModifiedDate);
        final Double _tmpVehLat;
        if (_cursor.isNull(_cursorIndexOfVehLat)) {
          _tmpVehLat = null;
        } else {
          _tmpVehLat = _cursor.getDouble(_cursorIndexOfVehLat);
        }
        final Double _tmpVehLong;
        if (_cursor.isNull(_cursorIndexOfVehLong)) {
          _tmpVehLong = null;
        } else {
          _tmpVehLong = _cursor.getDouble(_cursorIndexOfVehLong);
        }
        final Integer _tmpZoneId;
        if (_cursor.isNull(_cursorIndexOfZoneId)) {
          _tmpZoneId = null;
        } else {
          _tmpZoneId = _cursor.getInt(_cursorIndexOfZoneId);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final Integer _tmpDriverId;
        if (_cursor.isNull(_cursorIndexOfDriverId)) {
          _tmpDriverId = null;
        } else {
          _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        }
        final boolean _tmpIsRequested;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRequested);
        _tmpIsRequested = _tmp != 0;
        final String _tmpZoneModifiedDate;
        _tmpZoneModifiedDate = _cursor.getString(_cursorIndexOfZoneModifiedDate);
        final String _tmpQueueTime;
        _tmpQueueTime = _cursor.getString(_cursorIndexOfQueueTime);
        final Integer _tmpTourId;
        if (_cursor.isNull(_cursorIndexOfTourId)) {
          _tmpTourId = null;
        } else {
          _tmpTourId = _cursor.getInt(_cursorIndexOfTourId);
        }
        final double _tmpMeterReading;
        _tmpMeterReading = _cursor.getDouble(_cursorIndexOfMeterReading);
        final Boolean _tmpWithPassenger;
        // WithPassenger is rebuilt as NULL to null, 0 to false, and any other value to true, as in
        // the other read method.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWithPassenger)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfWithPassenger);
        }
        if (_tmp_1 == null) {
          _tmpWithPassenger = null;
        } else {
          _tmpWithPassenger = _tmp_1 != 0;
        }
        final Float _tmpDirections;
        if (_cursor.isNull(_cursorIndexOfDirections)) {
          _tmpDirections = null;
        } else {
          _tmpDirections = _cursor.getFloat(_cursorIndexOfDirections);
        }
        final Integer _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getInt(_cursorIndexOfTenantId);
        }
        final String _tmpAuthToken;
        _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
        final Float _tmpAccuracy;
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _tmpAccuracy = null;
        } else {
          _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        final Float _tmpSpeedAccuracy;
        if (_cursor.isNull(_cursorIndexOfSpeedAccuracy)) {
          _tmpSpeedAccuracy = null;
        } else {
          _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
        }
        final Float _tmpVerticalAccuracyMeters;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracyMeters)) {
          _tmpVerticalAccuracyMeters = null;
        } else {
          _tmpVerticalAccuracyMeters = _cursor.getFloat(_cursorIndexOfVerticalAccuracyMeters);
        }
        final Float _tmpBearing;
        if (_cursor.isNull(_cursorIndexOfBearing)) {
          _tmpBearing = null;
        } else {
          _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        }
        final Float _tmpBearingAccuracyDegrees;
        if (_cursor.isNull(_cursorIndexOfBearingAccuracyDegrees)) {
          _tmpBearingAccuracyDegrees = null;
        } else {
          _tmpBearingAccuracyDegrees = _cursor.getFloat(_cursorIndexOfBearingAccuracyDegrees);
        }
        final Double _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        final String _tmpExtraInfo;
        _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
        final Long _tmpOnlineTime;
        if (_cursor.isNull(_cursorIndexOfOnlineTime)) {
          _tmpOnlineTime = null;
        } else {
          _tmpOnlineTime = _cursor.getLong(_cursorIndexOfOnlineTime);
        }
        final Long _tmpShiftId;
        if (_cursor.isNull(_cursorIndexOfShiftId)) {
          _tmpShiftId = null;
        } else {
          _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
        }
        // The constructor argument order must match the one used in getVehicleLocationList and the
        // VehicleLocation constructor.
        _item = new VehicleLocation(_tmpId,_tmpVehicleId,_tmpLastModifiedDate,_tmpVehLat,_tmpVehLong,_tmpZoneId,_tmpStatus,_tmpDriverId,_tmpIsRequested,_tmpZoneModifiedDate,_tmpQueueTime,_tmpTourId,_tmpMeterReading,_tmpWithPassenger,_tmpDirections,_tmpTenantId,_tmpAuthToken,_tmpAccuracy,_tmpSpeed,_tmpSpeedAccuracy,_tmpVerticalAccuracyMeters,_tmpBearing,_tmpBearingAccuracyDegrees,_tmpAltitude,_tmpExtraInfo,_tmpOnlineTime,_tmpShiftId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released on every exit, including when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
