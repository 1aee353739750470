package com.belvito.umiridesdriver.ui.main.onTourScreen

import android.view.MotionEvent
import android.view.View

/**
 * Stand-ins where a listener or a runnable is required but nothing is to happen: removeCallbacks
 * needs a non-null runnable, and a listener on a sheet makes it consume the taps on it.
 */
internal object StopEtaNoOpRunnable : Runnable { override fun run() {} }
internal object RemoveMeterTimeNoOpRunnable : Runnable { override fun run() {} }
internal object RemoveTripDataNoOpRunnable : Runnable { override fun run() {} }
internal object RemoveDrawPathNoOpRunnable : Runnable { override fun run() {} }
internal object RemoveEtaNoOpRunnable : Runnable { override fun run() {} }
internal object DrawPathNoOpRunnable : Runnable { override fun run() {} }
internal object DelayedDrawPathNoOpRunnable : Runnable { override fun run() {} }
internal object CompanionStopEtaNoOpRunnable : Runnable { override fun run() {} }

internal object NoOpSheetClickListener : View.OnClickListener { override fun onClick(v: View?) {} }
internal object NoOpReachedSheetClickListener : View.OnClickListener { override fun onClick(v: View?) {} }
internal object NoOpPickedSheetClickListener : View.OnClickListener { override fun onClick(v: View?) {} }
internal object NoOpSheetTouchListener : View.OnTouchListener { override fun onTouch(v: View?, event: MotionEvent?) = false }
internal object NoOpPickedSheetTouchListener : View.OnTouchListener { override fun onTouch(v: View?, event: MotionEvent?) = false }

/** Consumes the long press, so it neither raises an alarm here nor falls through to a click. */
internal object NoOpLongClickListener : View.OnLongClickListener { override fun onLongClick(v: View?) = true }
