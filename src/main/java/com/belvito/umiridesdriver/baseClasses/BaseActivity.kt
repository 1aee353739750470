/*
 * Open base activity for the app's screens, adding nothing to AppCompatActivity.
 */
package com.belvito.umiridesdriver.baseClasses

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity: AppCompatActivity()
