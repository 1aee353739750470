/*
 * Computes the running fare for a tour and stores its parts in the saved tour preferences.
 * calculatePrice first looks up the logged extra charges for the tour. It then picks a formula by
 * whether the customer has been picked up and whether per-vehicle rates are given. After pickup it
 * saves the time and distance parts to the preferences and returns their sum plus start price and
 * extras; before pickup only extras and start price count. The resulting meter price is written
 * back to the preferences and returned in a PartialPrice.
 */
package com.belvito.umiridesdriver.tour;

import com.belvito.umiridesdriver.database.daos.custom_daos.CPriceLogDao;
import com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice;
import com.belvito.umiridesdriver.models.DistanceTime;
import com.belvito.umiridesdriver.models.PartialPrice;
import com.belvito.umiridesdriver.models.prefsModels.PrefTourInfo;
import com.belvito.umiridesdriver.ui.main.MainActivity;
import com.belvito.umiridesdriver.util.PrefsUtil;

public class PriceUtil {

    public static PartialPrice calculatePrice(MainActivity mainActivity, long tourId, double startPrice, double totalDistance, double distance, double duration, CarsPrice carsPrice, float timeMultiplier, double distanceMultiplier) {

        CPriceLogDao cPriceLogDao = CPriceLogDao.INSTANCE;
        PrefsUtil prefsUtil = PrefsUtil.INSTANCE;

        double extraCharges = 0;

        PrefTourInfo prefTourInfo = prefsUtil.getPrefTourInfo();
        // A tourId of zero means there is no tour to look up, so the extras stay at 0.
        if (tourId != 0) {
            extraCharges = cPriceLogDao.getPrice(tourId);
        }
        PartialPrice partialPrice = new PartialPrice();

        // A non-null pickup implies prefTourInfo is non-null, which the pickup branch relies on
        // when it writes prices into it.
        DistanceTime customerPicked = prefTourInfo != null ? prefTourInfo.getCustomerPicked() : null;

        Boolean tripStarted = false;
        if (prefTourInfo != null) {
            tripStarted = prefsUtil.getPrefTourInfo().isTripStarted();
        }

        if (customerPicked != null) {

            // Vehicle rates scale the multiplied duration and distance: TP 2, duration 10 and time
            // multiplier 1 give a time part of 20; KM 3, distance 5 and distance multiplier 1 give
            // 15; with extras 4 and start price 10 the meter shows 49.
            if (carsPrice != null) {
                prefTourInfo.setTIME_PRICE(carsPrice.getTP() * duration * timeMultiplier);
                prefTourInfo.setKM_PRICE(carsPrice.getKM() * distance * distanceMultiplier);
                // Later reads use the object returned by savePrefTourInfo.
                prefTourInfo = prefsUtil.savePrefTourInfo(prefTourInfo);
                partialPrice.setCalculatedPrice(prefTourInfo.getKM_PRICE() + prefTourInfo.getTIME_PRICE());
                partialPrice.setPriceWithoutExtras(extraCharges + startPrice + partialPrice.getCalculatedPrice());
            } else {
                // Without vehicle rates, the multipliers act as the per-unit rates themselves.
                prefTourInfo.setTIME_PRICE(timeMultiplier * duration);
                prefTourInfo.setKM_PRICE(distance * distanceMultiplier);
                prefTourInfo = prefsUtil.savePrefTourInfo(prefTourInfo);
                partialPrice.setCalculatedPrice(prefTourInfo.getKM_PRICE() + prefTourInfo.getTIME_PRICE());
                partialPrice.setPriceWithoutExtras(extraCharges + startPrice + partialPrice.getCalculatedPrice());
            }
        } else {
            if (carsPrice != null) {
                // Once the trip has started, the start price is dropped and only the extras
                // remain.
                partialPrice.setPriceWithoutExtras(extraCharges + (tripStarted ? 0 : startPrice));
            } else {
                partialPrice.setPriceWithoutExtras(extraCharges + (tripStarted ? 0 : startPrice));
            }
        }


        // Saved even before pickup, so the stored meter price always matches the one returned.
        if (prefTourInfo != null) {
            prefTourInfo.setMETER_PRICE(partialPrice.getPriceWithoutExtras());
            prefsUtil.savePrefTourInfo(prefTourInfo);
        }


        partialPrice.setMeterPrice(partialPrice.getPriceWithoutExtras());
        partialPrice.startPrice = startPrice;
        return partialPrice;


    }
}
