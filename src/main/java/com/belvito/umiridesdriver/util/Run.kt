/*
 * Runs a block once after delay ms on the calling thread's Looper, which must exist.
 */
package com.belvito.umiridesdriver.util

import android.os.Handler

class Run {
    companion object{

        fun after(delay: Long, process: () -> Unit) {
            Handler().postDelayed({
                process()
            }, delay)
        }
    }
}
