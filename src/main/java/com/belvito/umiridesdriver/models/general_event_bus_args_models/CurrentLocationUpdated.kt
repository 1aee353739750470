/*
 * Wraps exactly one non-null Android Location in an immutable data class.
 */
package com.belvito.umiridesdriver.models.general_event_bus_args_models

import android.location.Location

data class CurrentLocationUpdated(val location: Location)
