/*
 * Wraps one nullable IsRemoved flag, which stays null when not supplied.
 */
package com.belvito.umiridesdriver.service.signalR.model.sanction

data class SanctionRemove(
    var IsRemoved:Boolean?=null
)
