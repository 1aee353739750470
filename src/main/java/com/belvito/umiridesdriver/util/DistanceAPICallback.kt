/*
 * Callback pair: onSuccess takes a response string, onFailure an optional failure message.
 */
package com.belvito.umiridesdriver.util

interface DistanceAPICallback{
    fun onSuccess(response: String)
    fun onFailure(failure: String?)
}
