/*
 * Carries one booking's pickup, drop-off, zone, feature and price details as public fields. toMap
 * copies the fields into a map keyed by their exact names. equals and hashCode compare the same
 * set of fields, so bookings are matched by content rather than identity.
 */
package com.belvito.umiridesdriver.ui.main.booking;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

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
    /**
     * Boxed, so it can be null; equals uses Objects.equals, which treats two nulls as equal.
     */
    public Double FixedPrice;
    public boolean IsFixedPrice;
    /**
     * Boxed and may be null. It appears in toMap but takes no part in equals or hashCode, so
     * bookings that differ only here compare equal.
     */
    public Integer VehicleSeatingCapacity;

    /**
     * Exclude keeps Firebase's object mapping from treating this method as a property. The keys
     * match the field names exactly, including the spelling VehicelFeatures.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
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
        // Coordinates are compared with ==, so 0.0 and -0.0 count as equal, and the hash folds
        // them the same way. Any field added to this comparison must also go into hashCode, so
        // that equal objects keep hashing alike.
        return this.BookingId == newBoooking.BookingId &&
                Objects.equals(this.PickAddress, newBoooking.PickAddress) &&
                Objects.equals(this.ScheduleDate, newBoooking.ScheduleDate) &&
                this.PickZoneId == newBoooking.PickZoneId &&
                this.DropZoneId == newBoooking.DropZoneId &&
                this.DropLat == newBoooking.DropLat &&
                this.DropLng == newBoooking.DropLng &&
                this.PickUpLat == newBoooking.PickUpLat &&
                this.PickUpLng == newBoooking.PickUpLng &&
                Objects.equals(this.DropAddress, newBoooking.DropAddress) &&
                Objects.equals(this.PickZoneName, newBoooking.PickZoneName) &&
                Objects.equals(this.DropZoneName, newBoooking.DropZoneName) &&
                Objects.equals(this.VehicelFeatures, newBoooking.VehicelFeatures) &&
                Objects.equals(this.DriverFeatures, newBoooking.DriverFeatures) &&
                Objects.equals(this.FixedPrice, newBoooking.FixedPrice) &&
                this.IsFixedPrice == newBoooking.IsFixedPrice;

    }

    @Override
    public int hashCode() {
        // Adding 0.0 folds -0.0 into 0.0, matching the == comparison used in equals.
        return Objects.hash(BookingId, PickAddress, ScheduleDate, PickZoneId, DropZoneId,
                DropLat + 0.0d, DropLng + 0.0d, PickUpLat + 0.0d, PickUpLng + 0.0d,
                DropAddress, PickZoneName, DropZoneName, VehicelFeatures, DriverFeatures,
                FixedPrice, IsFixedPrice);
    }


}
