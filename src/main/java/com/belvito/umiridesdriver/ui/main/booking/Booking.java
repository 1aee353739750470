package com.belvito.umiridesdriver.ui.main.booking;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

/**
 * Booking record whose public field names match the map keys built in toMap.
 */
public class Booking {
    public int BookingId;
    public String PickAddress;
    public String ScheduleDate;
    public int PickZoneId;
    public int DropZoneId;
    public double DropLat;
    public double DropLng;
    public double PickUpLat;
    public double PickUpLng;
    public String DropAddress;
    public String PickZoneName;
    public String DropZoneName;
    public String VehicelFeatures;
    public String DriverFeatures;
    public Double FixedPrice;
    public boolean IsFixedPrice;
    /**
     * FixedPrice and VehicleSeatingCapacity are boxed, so they can be null in the map.
     */
    public Integer VehicleSeatingCapacity;

    /**
     * Marked for the Firebase database mapper to skip.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        // Keys repeat the field names exactly, including the spelling "VehicelFeatures". Renaming
        // a field means renaming its key too.
        result.put("BookingId", BookingId);
        result.put("PickAddress", PickAddress);
        result.put("ScheduleDate", ScheduleDate);
        result.put("PickZoneId", PickZoneId);
        result.put("DropZoneId", DropZoneId);
        result.put("DropLat", DropLat);
        result.put("DropLng", DropLng);
        result.put("PickUpLat", PickUpLat);
        result.put("PickUpLng", PickUpLng);
        result.put("DropAddress", DropAddress);
        result.put("PickZoneName", PickZoneName);
        result.put("DropZoneName", DropZoneName);
        result.put("VehicelFeatures", VehicelFeatures);
        result.put("DriverFeatures", DriverFeatures);
        result.put("FixedPrice", FixedPrice);
        result.put("IsFixedPrice", IsFixedPrice);
        result.put("VehicleSeatingCapacity", VehicleSeatingCapacity);


        return result;
    }

    @Override
    public boolean equals(Object obj) {
        Booking newBoooking = (Booking) obj;
        return this.BookingId == newBoooking.BookingId &&
                this.PickAddress == newBoooking.PickAddress &&
                this.ScheduleDate == newBoooking.ScheduleDate &&
                this.PickZoneId == newBoooking.PickZoneId &&
                this.BookingId == newBoooking.BookingId &&
                this.BookingId == newBoooking.BookingId &&
                this.DropLng == newBoooking.DropLng &&
                this.PickUpLat == newBoooking.PickUpLat &&
                this.PickUpLng == newBoooking.PickUpLng &&
                this.DropAddress == newBoooking.DropAddress &&
                this.PickZoneName == newBoooking.PickZoneName &&
                this.DropZoneName == newBoooking.DropZoneName &&
                this.VehicelFeatures == newBoooking.VehicelFeatures &&
                this.DriverFeatures == newBoooking.DriverFeatures &&
                this.FixedPrice == newBoooking.FixedPrice &&
                this.IsFixedPrice == newBoooking.IsFixedPrice;

    }


}
