/*
 * Defines the app's Room database and its DAO accessors, and hands out one shared instance built
 * on the first getInstance call. The build names the file through BuildUtils, registers the
 * version 1 to 2 migration and allows queries on the main thread, so DAO calls may run on the UI
 * thread. Room generates the concrete subclass and each DAO implementation.
 */
package com.belvito.umiridesdriver.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belvito.umiridesdriver.UmiDriverApplication;
import com.belvito.umiridesdriver.database.daos.room_daos.CarsPriceDao;
import com.belvito.umiridesdriver.database.daos.room_daos.DateCategoryDao;
import com.belvito.umiridesdriver.database.daos.room_daos.FareDao;
import com.belvito.umiridesdriver.database.daos.room_daos.FareTransactionDao;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceCategoryRangeDao;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceLogDao;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceTypeBreakpointDao;
import com.belvito.umiridesdriver.database.daos.room_daos.PriceTypeDao;
import com.belvito.umiridesdriver.database.daos.room_daos.SeatingCapacityDao;
import com.belvito.umiridesdriver.database.daos.room_daos.VehicleLocationDao;
import com.belvito.umiridesdriver.util.BuildUtils;

public abstract class MyRoomDatabase extends RoomDatabase {

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Adds a nullable integer FareType column to PriceLog, so existing rows get NULL and
            // keep their data. Without this migration, Room throws when it opens a version 1 file
            // at version 2.
            database.execSQL("ALTER TABLE PriceLog ADD COLUMN FareType INTEGER");
        }
    };
    /**
     * The cached instance stays null until the first getInstance call and is then returned
     * unchanged.
     */
    static MyRoomDatabase roomDatabase;
    public static MyRoomDatabase getInstance() {
        if (roomDatabase == null) {
            roomDatabase = Room.databaseBuilder(UmiDriverApplication.Companion.getInstance(), MyRoomDatabase.class,
                    BuildUtils.INSTANCE.getDatabaseName())
                    .addMigrations(MIGRATION_1_2)
                    .allowMainThreadQueries()
                    .build();
        }
        return roomDatabase;
    }

    public abstract DateCategoryDao dateCategoryDao();

    public abstract PriceCategoryRangeDao priceCategoryRangeDao();

    public abstract PriceLogDao priceLogDao();

    public abstract FareTransactionDao fareTransactionDao();

    public abstract VehicleLocationDao vehicleLocationDao();

    public abstract PriceTypeBreakpointDao priceTypeBreakpointDao();

    public abstract PriceTypeDao priceTypeDao();

    public abstract CarsPriceDao carsPriceDao();

    public abstract FareDao fareDao();

    public abstract SeatingCapacityDao seatingCapacityDao();
}
