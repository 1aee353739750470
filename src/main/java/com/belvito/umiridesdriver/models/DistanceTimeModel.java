/*
 * Carries one distance and one duration, each stored twice: distance in km and m, time in minutes
 * and seconds. The four setters are independent, so nothing keeps each pair consistent. For
 * example, setDistanceinKm(2.5) leaves distanceinM at 0 until setDistanceinM(2500) is called.
 */
package com.belvito.umiridesdriver.models;

public class DistanceTimeModel {
    double distanceinKm;
    long distanceinM;
    double timeInMinutes;
    long timeInSec;


    public double getDistanceinKm() {
        return distanceinKm;
    }

    public void setDistanceinKm(double distanceinKm) {
        this.distanceinKm = distanceinKm;
    }

    public long getDistanceinM() {
        return distanceinM;
    }

    public void setDistanceinM(long distanceinM) {
        this.distanceinM = distanceinM;
    }

    public double getTimeInMinutes() {
        return timeInMinutes;
    }

    public void setTimeInMinutes(double timeInMinutes) {
        this.timeInMinutes = timeInMinutes;
    }

    public long getTimeInSec() {
        return timeInSec;
    }

    public void setTimeInSec(long timeInSec) {
        this.timeInSec = timeInSec;
    }
}
