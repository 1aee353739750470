package com.belvito.umiridesdriver.baseClasses;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments. Java, so that subclasses written in Kotlin can use both
 * getScreenName() and screenName.
 */
public class BaseDialog extends DialogFragment {

    /**
     * The screen name recorded with tap-stream events: the simple name of the dialog's class.
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }
}
