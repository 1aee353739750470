/*
 * Holds an online duration as a plain count of seconds.
 */
package com.belvito.umiridesdriver.ui.main

data class OnlineTime(val seconds: Long)
