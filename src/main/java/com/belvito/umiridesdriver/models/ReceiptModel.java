/*
 * Receipt fields for Gson, keyed by field name except receiptId, which uses ReceiptId and may be
 * null.
 */
package com.belvito.umiridesdriver.models;

import com.google.gson.annotations.SerializedName;

public class ReceiptModel {
    public String MobileNumber;
    public int VehicleId;
    public int TourId;
    @SerializedName("ReceiptId")
    public Integer receiptId;
    public String Email;


}
