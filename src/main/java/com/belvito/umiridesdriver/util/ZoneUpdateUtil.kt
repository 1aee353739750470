/*
 * Broadcasts a new zone number and saves it as the current zone when it differs from the stored
 * one.
 */
package com.belvito.umiridesdriver.util

import com.belvito.umiridesdriver.models.ZoneValuesChangedEventBusModel

import org.greenrobot.eventbus.EventBus

class ZoneUpdateUtil {

    fun zoneUpdated(newZone: Int) {
        // Zones below 1 show as "----" in both fields, so 0 gives "----" and 3 gives "3".
        EventBus.getDefault().post(ZoneValuesChangedEventBusModel(if (newZone < 1) "----" else newZone.toString(), if (newZone >= 1) newZone.toString() else "----"))

        val currentZone = PrefsUtil.getCurrentZone()
        if(currentZone == null || newZone != currentZone){
            PrefsUtil.setCurrentZone(newZone.toString())
        }
    }
}
