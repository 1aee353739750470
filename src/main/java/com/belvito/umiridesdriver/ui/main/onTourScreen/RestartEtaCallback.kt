/*
 * Writes each ETA result into the fragment's ETA text view as whole minutes, e.g. 7.8 becomes 7
 * min, or -- min when no minutes arrive; nothing happens once the view is gone.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import android.widget.TextView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.util.maps.ETAUpdateCallback

internal class RestartEtaCallback(private val runnable: RestartEtaRunnable)
    : ETAUpdateCallback {
    override fun onResponseETA(etaMin: Float?, etaSec: Float?) {
        val offerETA: TextView? = runnable.fragment.view?.findViewById(R.id.ETA)
        offerETA?.text = StringBuilder().append(etaMin?.toInt()?.toString()
                ?: "--").append(" min").toString()
    }
}
