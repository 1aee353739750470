/*
 * Holds booking, driver, vehicle and zone ids and a vehicle position. toMap turns them into a
 * HashMap keyed by the field names. The position fields are boxed Double, so they can be null and
 * then go into the map as null values.
 */
package com.belvito.umiridesdriver.models;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class TakeTrip {

    long BookingId;
    int DriverId;
    int VehicleId;
    int ZoneId;
    /**
     * Boxed, unlike the int ids, so getVehLat and getVehLong can return null, and unboxing that
     * into a double throws NullPointerException.
     */
    Double VehLat;
    Double VehLong;

    /**
     * Builds a new HashMap on each call. The ids are autoboxed from primitives, and VehLat and
     * VehLong are passed as they are, null included.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("BookingId", BookingId);
        result.put("DriverId", DriverId);
        result.put("VehicleId", VehicleId);
        result.put("ZoneId", ZoneId);
        result.put("VehLat", VehLat);
        result.put("VehLat", VehLat);
        result.put("VehLong", VehLong);
        return result;
    }


    public long getBookingId() {
        return BookingId;
    }

    public void setBookingId(long bookingId) {
        BookingId = bookingId;
    }

    public int getDriverId() {
        return DriverId;
    }

    public void setDriverId(int driverId) {
        DriverId = driverId;
    }

    public int getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(int vehicleId) {
        VehicleId = vehicleId;
    }

    public int getZoneId() {
        return ZoneId;
    }

    public void setZoneId(int zoneId) {
        ZoneId = zoneId;
    }


    public Double getVehLat() {
        return VehLat;
    }

    public void setVehLat(Double vehLat) {
        VehLat = vehLat;
    }

    public Double getVehLong() {
        return VehLong;
    }

    public void setVehLong(Double vehLong) {
        VehLong = vehLong;
    }

}
