package com.belvito.umiridesdriver.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {

    /**
     * Hides the keyboard of the focused view. Does nothing without an activity or a focused view.
     */
    fun hideSoftKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyBoard(activity: Activity?, view: View) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
