/*
 * Configures Timber logging and pretty-prints JSON strings to the error log. Debuggable builds
 * plant a file-logging tree plus Timber's debug tree, while other builds plant only the debug
 * tree. Each call to initializeLogging plants new trees, so repeated calls would duplicate output.
 */
package com.belvito.umiridesdriver.util

import android.text.TextUtils

import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.util.log.DebugFileLoggingTree

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class LoggingUtility {
    fun initializeLogging() {
        initTimber()
    }

    private fun initTimber() {
        if (BuildUtils.isBuildDebuggable) {
            Timber.plant(
                    DebugFileLoggingTree(
                            UmiDriverApplication.getInstance()!!
                    )
            )
            Timber.plant(Timber.DebugTree())
        } else {
            Timber.plant(Timber.DebugTree())
        }
    }

    companion object {
        fun logJson(json: String) {

            if (TextUtils.isEmpty(json)) {
                Timber.e("Empty/Null json content")
                return
            }
            var output: String? = null
            try {
                // Trims spaces and all control characters, so leading newlines don't hide the
                // opening brace or bracket.
                val text = json.trim { it <= ' ' }
                if (text.startsWith("{")) {
                    val jsonObject = JSONObject(text)
                    // Indents nested levels by two spaces.
                    output = jsonObject.toString(2)
                    Timber.e(output)
                    return
                }
                if (text.startsWith("[")) {
                    val jsonArray = JSONArray(text)
                    output = jsonArray.toString(2)
                    Timber.e(output)
                    return
                }
                // Reached when the trimmed text starts with neither a brace nor a bracket.
                Timber.e("Invalid Json")
            } catch (e: JSONException) {
                Timber.e("Invalid Json")
            }

        }
    }
}
