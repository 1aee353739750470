/*
 * Holds one shared counting idling resource for Espresso: increment when work starts and decrement
 * when it ends. The decrement is skipped when the resource is already idle, so the count never
 * drops below zero.
 */
package com.belvito.umiridesdriver.util

import androidx.test.espresso.idling.CountingIdlingResource

/**
 * Contains a static reference to [IdlingResource].
 */
object EspressoIdlingResource {

    private const val RESOURCE = "GLOBAL"

    @JvmField
    val countingIdlingResource = CountingIdlingResource(RESOURCE)

    fun increment() {
        countingIdlingResource.increment()
    }

    fun decrement() {
        if (!countingIdlingResource.isIdleNow) {
            countingIdlingResource.decrement()
        }
    }
}
