/*
 * Reports a send outcome: onFailure with a nullable throwable, or onSuccess.
 */
package com.belvito.umiridesdriver.service.signalR

interface MessageSendCallback {
    public fun onFailure(throwable: Throwable?)
    public fun onSuccess()
}
