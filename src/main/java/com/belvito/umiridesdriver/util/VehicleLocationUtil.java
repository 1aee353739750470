/*
 * Moves vehicle positions stored in the local Room database to the server and keeps their tour ids
 * current. syncVehicleLocation reads all stored positions and sends them in one bulk request. Only
 * on success does it delete exactly the rows it sent, so positions saved in the meantime wait for
 * the next sync. updateTempId attaches a tour id to positions recorded under a temporary id.
 */
package com.belvito.umiridesdriver.util;

import com.belvito.umiridesdriver.database.MyRoomDatabase;
import com.belvito.umiridesdriver.database.daos.custom_daos.CVehicleLocationDao;
import com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation;
import com.belvito.umiridesdriver.rest.IRestResponse;
import com.belvito.umiridesdriver.rest.vehicle_location.VehicleLocationManager;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class VehicleLocationUtil {




    /**
     * get all vehicle location from room
     */
    public static List<VehicleLocation> getVehicleLocation() {
        CVehicleLocationDao cVehicleLocationDao = CVehicleLocationDao.INSTANCE;
        return cVehicleLocationDao.getVehicleLocations();
    }

    /**
     * remove vehicle location
     */
    public static void removeVehicleLocation(List<VehicleLocation> vehicleLocations) {
        CVehicleLocationDao cVehicleLocationDao = CVehicleLocationDao.INSTANCE;
        cVehicleLocationDao.deleteVehicleLocations(vehicleLocations);
    }

    /**
     * sync vehicle location
     */
    public static void syncVehicleLocation() {
        List<VehicleLocation> vehicleLocations = getVehicleLocation();



        // A null or empty list skips the network call entirely.
        if (vehicleLocations != null && vehicleLocations.size()>=1) {
            VehicleLocationManager vehicleLocationManager = new VehicleLocationManager();
            vehicleLocationManager.updateBulkVehicleLocation(vehicleLocations, new IRestResponse() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Success
                    removeVehicleLocation(vehicleLocations);
                }

                // Nothing is deleted on failure, so the same rows are sent again on the next sync.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    //On fail
                }
            });
        }

    }


    /**
     * update temp vehicle location tour id
     */

    public static void updateTempId(int TempId, int tourId) {
        // Loads every row with this temporary id, sets the tour id on each, then writes them all
        // back in one update; with no matching rows the update receives an empty list.
        List<VehicleLocation> vehicleLocations = MyRoomDatabase.getInstance().vehicleLocationDao().getVehicleLocationByTempId(TempId);
        for(VehicleLocation vehicleLocation:vehicleLocations){
            vehicleLocation.setTourId(tourId);
        }
        MyRoomDatabase.getInstance().vehicleLocationDao().updateVehicleLocationList(vehicleLocations);
    }


}
