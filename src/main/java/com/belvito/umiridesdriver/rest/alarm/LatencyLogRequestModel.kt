/*
 * Body posted by AlarmManager.latencyLog: a request id plus the request and response times.
 */
package com.belvito.umiridesdriver.rest.alarm

data class LatencyLogRequestModel(
    val RequestUniqueId: Long,
    val TimeOfRequest: Long,
    val TimeOfResponse: Long)
