/*
 * Sends the vehicle's position to the server through the inherited post helper, either as one
 * update given as a map of fields or as a batch given as a list of VehicleLocation entities.
 */
package com.belvito.umiridesdriver.rest.vehicle_location;

import com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation;
import com.belvito.umiridesdriver.rest.BaseManager;
import com.belvito.umiridesdriver.rest.IRestResponse;

import java.util.List;
import java.util.Map;

public class VehicleLocationManager extends BaseManager {
    /**
     * The prefix carries its trailing slash, so joining it with an action gives
     * "VehicleLocation/Update" or "VehicleLocation/BulkUpdate".
     */
    public static String VEHICLE_LOCATION_SERVICE = "VehicleLocation/";
    public static String UPDATE_LOCATION_SERVICE = "Update";
    public static String BULK_UPDATE_LOCATION_SERVICE = "BulkUpdate";

    public void updateVehicleLocation(Map<String, Object> params, IRestResponse iRestResponse) {
        post(VEHICLE_LOCATION_SERVICE + UPDATE_LOCATION_SERVICE, params, iRestResponse);
    }

    /**
     * The list object itself goes to post, unlike the single update, which takes a map.
     */
    public void updateBulkVehicleLocation(List<VehicleLocation> bulkDriverCurrentLocations, IRestResponse iRestResponse) {
        post(VEHICLE_LOCATION_SERVICE + BULK_UPDATE_LOCATION_SERVICE, bulkDriverCurrentLocations, iRestResponse);
    }
}
