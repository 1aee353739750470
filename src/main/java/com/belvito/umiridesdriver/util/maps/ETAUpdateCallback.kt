/*
 * Receives an estimated arrival time as nullable minute and second values.
 */
package com.belvito.umiridesdriver.util.maps

interface ETAUpdateCallback {

    fun onResponseETA(etaMin: Float?, etaSec: Float?)
}
