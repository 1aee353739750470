/*
 * Wraps an Android Location that may be null, unlike CurrentLocationUpdated, which requires one.
 */
package com.belvito.umiridesdriver.models.general_event_bus_args_models

import android.location.Location

data class LocationUpdatedEventBusArgsModel (val location: Location?)
