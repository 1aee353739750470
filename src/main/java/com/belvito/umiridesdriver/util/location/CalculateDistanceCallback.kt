/*
 * Single-method callback that receives a computed distance as a Double.
 */
package com.belvito.umiridesdriver.util.location

interface CalculateDistanceCallback {
  fun onDistanceCalculated(distance: Double)
}
