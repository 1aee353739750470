/*
 * Groups fare inputs: CarsPrice, PriceType, DateCategory and PriceCategoryRange records, a list of
 * PriceTypeBreakpoints, and a fixed-price flag with its amount. It is a plain holder with no
 * logic, so the code that fills it decides which fields are meaningful. Unset references stay
 * null, the flag stays false and the amount stays 0.0.
 */
package com.belvito.umiridesdriver.models;

import com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice;
import com.belvito.umiridesdriver.database.entities.room_entities.DateCategory;
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategoryRange;
import com.belvito.umiridesdriver.database.entities.room_entities.PriceType;
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints;

import java.util.ArrayList;

public class FareBaseRates {

    /**
     * The flag and fixedPriceAmount are set separately, and nothing ties them together. Calling
     * setFixedPrice(true) without setFixedPriceAmount leaves the amount at 0.0.
     */
    boolean isFixedPrice;

    CarsPrice carsPrice;
    PriceType priceType;
    DateCategory dateCategory;
    PriceCategoryRange priceCategoryRange;
    double fixedPriceAmount;

    /**
     * The list is kept and returned by reference, so changes made through the getter's result show
     * in this object. It is null until the setter runs.
     */
    ArrayList<PriceTypeBreakpoints> priceTypeBreakpointsList;



    public PriceCategoryRange getPriceCategoryRange() {
        return priceCategoryRange;
    }

    public void setPriceCategoryRange(PriceCategoryRange priceCategoryRange) {
        this.priceCategoryRange = priceCategoryRange;
    }

    public ArrayList<PriceTypeBreakpoints> getPriceTypeBreakpointsList() {
        return priceTypeBreakpointsList;
    }

    public void setPriceTypeBreakpointsList(ArrayList<PriceTypeBreakpoints> priceTypeBreakpointsList) {
        this.priceTypeBreakpointsList = priceTypeBreakpointsList;
    }

    public DateCategory getDateCategory() {
        return dateCategory;
    }

    public void setDateCategory(DateCategory dateCategory) {
        this.dateCategory = dateCategory;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    public void setPriceType(PriceType priceType) {
        this.priceType = priceType;
    }

    public CarsPrice getCarsPrice() {
        return carsPrice;
    }

    public void setCarsPrice(CarsPrice carsPrice) {
        this.carsPrice = carsPrice;
    }

    public boolean isFixedPrice() {
        return isFixedPrice;
    }

    public void setFixedPrice(boolean fixedPrice) {
        isFixedPrice = fixedPrice;
    }

    public double getFixedPriceAmount() {
        return fixedPriceAmount;
    }

    public void setFixedPriceAmount(double fixedPriceAmount) {
        this.fixedPriceAmount = fixedPriceAmount;
    }

}
