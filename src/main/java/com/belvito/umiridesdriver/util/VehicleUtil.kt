/*
 * Checks that a vehicle offers every feature a vendor requires, treating a null vendor list as no
 * requirement.
 */
package com.belvito.umiridesdriver.util

object VehicleUtil {

    fun compareVehicleFeatures(vehicleFts: IntArray?, vendorFts:IntArray?):Boolean{
        if(vehicleFts!=null && vendorFts== null)
            return true
        else if(vehicleFts!=null && vendorFts!=null){
            // A longer vendor list fails before any matching, even with duplicates: vendor [1,1,1]
            // against vehicle [1,2] gives false.
            if(vendorFts.size <= vehicleFts.size) {
                var exists = true
                for (vendor in vendorFts) {
                    var featureFound = false
                    for (vehicle in vehicleFts) {
                        if (vendor == vehicle) {
                            exists = true
                            featureFound = true
                            break
                        }
                    }
                    exists = featureFound
                    // Every required feature must be present on the vehicle
                    if (!featureFound) return false
                }
                // An empty vendor array returns true, as a null one does.
                return exists
            }
            else
                return false

        } else if(vehicleFts==null && vendorFts==null)
            // Both null counts as a match; a null vehicle list with any vendor list gives false.
            return true
        else
            return false


    }
}
