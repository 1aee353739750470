/*
 * Holds one mutable on/off flag that is false unless set at construction or later.
 */
package com.belvito.umiridesdriver.models.general_event_bus_args_models

data class LocationServicesStatusChangedEventBusModel(var turnedOn: Boolean = false)
