/*
 * Wrapper carrying an optional AdjustmentNotification, null when built without one.
 */
package com.belvito.umiridesdriver.models

class NotificationRedirection(var adjustmentNotification: AdjustmentNotification? = null)
