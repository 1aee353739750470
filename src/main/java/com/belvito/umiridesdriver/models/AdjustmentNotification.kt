/*
 * Mutable holder for a redirect flag and optional tour, transaction and cycle identifiers, filled
 * by one of three constructors.
 */
package com.belvito.umiridesdriver.models

class AdjustmentNotification {
    /**
     * Defaults to true, so the empty constructor yields a redirected notification with every id
     * null.
     */
    var isRedirected: Boolean? = true
    var tourId: String? = null
    var transactionId: String? = null
    var cycleId: String? = null

    constructor()

    constructor(isRedirected: Boolean) {
        this.isRedirected = isRedirected
    }

    constructor(isRedirected: Boolean, tourId: String?, transactionId: String?, cycleId: String?) {
        this.isRedirected = isRedirected
        this.tourId = tourId
        this.transactionId = transactionId
        this.cycleId = cycleId
    }
}
