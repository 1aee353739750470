/*
 * Implements the Custom Tabs service connection with empty callbacks, so binding with it keeps no
 * client and reacts to nothing on disconnect.
 */
package com.belvito.umiridesdriver.util

import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

class CustomTabClientUtil : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName?, client: CustomTabsClient?) {

    }

    override fun onServiceDisconnected(name: ComponentName?) {

    }
}
