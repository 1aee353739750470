package com.belvito.umiridesdriver.callbacks

import android.view.View

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.models.TapStreamModel
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil

import timber.log.Timber

/** Record TapStream event */
abstract class ClickListener(
    private val stateVars: String,
    private val screenName: String,
    private val eventName: String
) : View.OnClickListener {

    /**
     * Override `onClick` and passes it into the callback function
     */
    override fun onClick(view: View?) {
        Timber.e("Click At: $eventName")
        // Recording runs before the callback, so the event is saved even if the callback throws.
        recordEvent()
        onClickCallback(view)
    }

    /**
     * Public interface function that we will override as needed
     */
    abstract fun onClickCallback(view: View?)

    fun recordEvent() {
        // Skips recording when no driver, config or flag is stored; a null flag counts as not
        // allowed.
        if(PrefsUtil.getDriverObject()?.config?.isTapStreamRecordingAllowed == true) {

            // Timestamp and session id are read at click time, not when the listener is built.
            val tapStreamModel = TapStreamModel(
                stateVars, screenName, eventName,
                DateTimeUtil.getDateTimeForApiAsString(),
                Constants.sessionId
            )

            PrefsUtil.saveTapStreamData(tapStreamModel)
        }
    }

    companion object{
        /**
         * Static fun for logging events where we don't need to override the click listener
         * i.e. on swipes and on long click listeners where we need to define the function
         */
        fun recordEvent(stateVars: String, screenName: String, eventName: String) {
            // A throwaway listener reuses the instance method; its empty callback is never
            // invoked.
            val listener = object : ClickListener(stateVars, screenName, eventName) {
                override fun onClickCallback(view: View?) {}
            }

            listener.recordEvent()
        }
    }

}
