/*
 * Holds the figures recorded when a trip stops, in a form Gson can read and write under the keys
 * given by @SerializedName. These figures are tour, vehicle and driver ids, vehicle position and
 * zone, meter reading, extras, discount, amounts, drop address and zone, fare type, and time and
 * distance with and without a passenger. toMap copies most of those values into a HashMap under
 * the same key strings. IsTripCurrent, IsUpdateOnServer and isFixedPrice carry defaults and are
 * left out of toMap. The accessors read and write the fields directly, with no range or null
 * checks.
 */
package com.belvito.umiridesdriver.database.entities.room_entities;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class TripStop {

    /**
     * Each JSON key matches the field name exactly, so renaming a Java field keeps the wire
     * format, but editing an annotation string changes it.
     */
    @SerializedName("TourId")
    long TourId;

    @SerializedName("VehLat")
    double VehLat;

    @SerializedName("VehLng")
    double VehLng;

    /**
     * VehZoneId, DropZoneId and FareTypeId are boxed Integer, so they stay null when absent from
     * the JSON and go into toMap as null values. The primitive fields instead default to 0.
     */
    @SerializedName("VehZoneId")
    Integer VehZoneId;

    @SerializedName("MeterReading")
    double MeterReading;


    @SerializedName("TripExtra")
    double TripExtra;

    @SerializedName("TotalTripTime")
    int TotalTripTime;

    @SerializedName("TripDiscount")
    double TripDiscount;

    @SerializedName("TripEndKM")
    double TripEndKM;

    @SerializedName("TripAmount")
    double TripAmount;

    @SerializedName("VehicleId")
    int VehicleId;


    @SerializedName("DropAddress")
    String DropAddress;

    @SerializedName("DropZoneId")
    Integer DropZoneId;

    @SerializedName("DriverId")
    int DriverId;

    @SerializedName("FareTypeId")
    Integer FareTypeId;

    @SerializedName("WithPassengerTime")
    int WithPassengerTime;

    @SerializedName("WithoutPassengerTime")
    int WithoutPassengerTime;

    @SerializedName("WithPassengerKM")
    double WithPassengerKM;

    @SerializedName("WithoutPassengerKM")
    double WithoutPassengerKM;


    @SerializedName("PartialPaymentAmount")
    double PartialPaymentAmount;

    public Boolean IsTripCurrent = true;
    public Boolean IsUpdateOnServer = false;

    /**
     * Read from JSON key IsFixedPrice. It has no getter, no setter and no toMap entry, so callers
     * use the public field directly.
     */
    @SerializedName("IsFixedPrice")
    public boolean isFixedPrice = false;

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("TripEndKM", TripEndKM);
        result.put("VehicleId", VehicleId);
        result.put("TourId", TourId);
        result.put("TripAmount", TripAmount);
        result.put("PartialPaymentAmount", PartialPaymentAmount);
        result.put("TripDiscount", TripDiscount);

        result.put("VehLat", VehLat);
        result.put("VehLng", VehLng);
        result.put("VehZoneId", VehZoneId);

        result.put("MeterReading", MeterReading);
        result.put("TripExtra", TripExtra);
        result.put("TotalTripTime", TotalTripTime);

        result.put("DropAddress", DropAddress);
        result.put("DropZoneId", DropZoneId);
        result.put("FareTypeId", FareTypeId);
        result.put("DriverId", DriverId);
        result.put("WithPassengerTime", WithPassengerTime);
        result.put("WithoutPassengerTime", WithoutPassengerTime);
        result.put("WithPassengerKM", WithPassengerKM);
        result.put("WithoutPassengerKM", WithoutPassengerKM);



        return result;
    }

    /*
     *GETTER AND SETTER
     */
    public int getWithPassengerTime() {
        return WithPassengerTime;
    }

    public void setWithPassengerTime(int withPassengerTime) {
        WithPassengerTime = withPassengerTime;
    }

    public int getWithoutPassengerTime() {
        return WithoutPassengerTime;
    }

    public void setWithoutPassengerTime(int withoutPassengerTime) {
        WithoutPassengerTime = withoutPassengerTime;
    }

    public double getWithPassengerKM() {
        return WithPassengerKM;
    }

    public void setWithPassengerKM(double withPassengerKM) {
        WithPassengerKM = withPassengerKM;
    }

    public double getWithoutPassengerKM() {
        return WithoutPassengerKM;
    }

    public void setWithoutPassengerKM(double withoutPassengerKM) {
        WithoutPassengerKM = withoutPassengerKM;
    }


    /**
     * These return the boxed field, so after setTripCurrent(null) or setUpdateOnServer(null),
     * using the result directly in an if throws NullPointerException on unboxing.
     */
    public Boolean getTripCurrent() {
        return IsTripCurrent;
    }

    public void setTripCurrent(Boolean tripCurrent) {
        IsTripCurrent = tripCurrent;
    }

    public Boolean getUpdateOnServer() {
        return IsUpdateOnServer;
    }

    public void setUpdateOnServer(Boolean updateOnServer) {
        IsUpdateOnServer = updateOnServer;
    }


    public int getDriverId() {
        return DriverId;
    }

    public void setDriverId(int driverId) {
        DriverId = driverId;
    }

    public Integer getFareTypeId() {
        return FareTypeId;
    }

    public void setFareTypeId(Integer fareTypeId) {
        FareTypeId = fareTypeId;
    }

    public String getDropAddress() {
        return DropAddress;
    }

    public void setDropAddress(String dropAddress) {
        DropAddress = dropAddress;
    }

    public Integer getDropZoneId() {
        return DropZoneId;
    }

    public void setDropZoneId(Integer dropZoneId) {
        DropZoneId = dropZoneId;
    }

    public double getTripExtra() {
        return TripExtra;
    }

    public void setTripExtra(double tripExtra) {
        TripExtra = tripExtra;
    }


    public int getTotalTripTime() {
        return TotalTripTime;
    }

    public void setTotalTripTime(int totalTripTime) {
        TotalTripTime = totalTripTime;
    }

    public double getTripEndKM() {
        return TripEndKM;
    }

    public void setTripEndKM(double tripEndKM) {
        TripEndKM = tripEndKM;
    }

    public double getTripAmount() {
        return TripAmount;
    }

    /**
     * Stores the value as given; for example a negative amount is kept unchanged.
     */
    public void setTripAmount(double tripAmount) {
        TripAmount = tripAmount;
    }

    public double getTripDiscount() {
        return TripDiscount;
    }

    public void setTripDiscount(double tripDiscount) {
        TripDiscount = tripDiscount;
    }

    public int getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(int vehicleId) {
        VehicleId = vehicleId;
    }

    public long getTourId() {
        return TourId;
    }

    public void setTourId(long tourId) {
        TourId = tourId;
    }

    public double getVehLat() {
        return VehLat;
    }

    public void setVehLat(double vehLat) {
        VehLat = vehLat;
    }

    public double getVehLng() {
        return VehLng;
    }

    public void setVehLng(double vehLng) {
        VehLng = vehLng;
    }

    public Integer getVehZoneId() {
        return VehZoneId;
    }

    public void setVehZoneId(Integer vehZoneId) {
        VehZoneId = vehZoneId;
    }

    public double getMeterReading() {
        return MeterReading;
    }

    public void setMeterReading(double meterReading) {
        MeterReading = meterReading;
    }

    public double getPartialPaymentAmount() {
        return PartialPaymentAmount;
    }

    public void setPartialPaymentAmount(double partialPaymentAmount) {
        PartialPaymentAmount = partialPaymentAmount;
    }
}
