/*
 * Holds three price figures, calculatedPrice, meterPrice and priceWithoutExtras, plus a public
 * startPrice field. The three-argument constructor sets only the first three. No constructor sets
 * startPrice and it has no accessors, so it stays 0.0 until assigned directly.
 */
package com.belvito.umiridesdriver.models;

public class PartialPrice {
    double calculatedPrice;
    double meterPrice;
    double priceWithoutExtras;

    public double startPrice;

    /**
     * Leaves every figure at 0.0 for callers that fill them through setters.
     */
    public PartialPrice() {
    }

    public PartialPrice(double calculatedPrice, double meterPrice, double priceWithoutExtras) {
        this.calculatedPrice = calculatedPrice;
        this.meterPrice = meterPrice;
        this.priceWithoutExtras = priceWithoutExtras;
    }

    public double getCalculatedPrice() {
        return calculatedPrice;
    }

    public void setCalculatedPrice(double calculatedPrice) {
        this.calculatedPrice = calculatedPrice;
    }

    public double getMeterPrice() {
        return meterPrice;
    }

    public void setMeterPrice(double meterPrice) {
        this.meterPrice = meterPrice;
    }

    public double getPriceWithoutExtras() {
        return priceWithoutExtras;
    }

    public void setPriceWithoutExtras(double priceWithoutExtras) {
        this.priceWithoutExtras = priceWithoutExtras;
    }
}
