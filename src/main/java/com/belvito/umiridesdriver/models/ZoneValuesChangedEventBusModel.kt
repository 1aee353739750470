/*
 * Holds an optional zone menu string and its count, kept as text and defaulting to null.
 */
package com.belvito.umiridesdriver.models

data class ZoneValuesChangedEventBusModel(val zoneMenu:String? = null, val zoneMenuCount:String? = null)
