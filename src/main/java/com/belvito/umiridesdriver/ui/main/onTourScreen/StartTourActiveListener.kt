package com.belvito.umiridesdriver.ui.main.onTourScreen

import android.view.View
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.ebanx.swipebtn.OnActiveListener

/**
 * The start-tour swipe: picks the customer up (see CustomerPickedResponse).
 */
internal class StartTourActiveListener(private val fragment: OnTourFragment) : OnActiveListener {
    override fun onActive() {
        ClickListener.recordEvent("", fragment.screenName, TapStreamEnums.AfterReachedScreen.START_TOUR_BUTTON_SWIPED.name)
        pickCustomer(fragment)
    }
}

/**
 * The plain start-tour button, shown instead of the swipe when BuildUtils.hideSliderButton().
 */
internal class StartTourClickListener(private val fragment: OnTourFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickListener.recordEvent("", fragment.screenName, TapStreamEnums.AfterReachedScreen.START_TOUR_BUTTON_CLICKED.name)
        pickCustomer(fragment)
    }
}
