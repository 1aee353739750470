/*
 * Holds a single flag, dismissDialog, which is true unless set otherwise.
 */
package com.belvito.umiridesdriver.service.signalR.model.sanction

data class DismissSanction(
    var dismissDialog: Boolean = true
)
