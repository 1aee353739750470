/*
 * Pairs a mutable count with a mutable shouldAddValue flag.
 */
package com.belvito.umiridesdriver.models

data class InboxMessageCounter(var count: Int, var shouldAddValue: Boolean)
