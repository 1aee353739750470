/*
 * A WebChromeClient bound to a DriverRegistrationFragment that keeps a blocking loader on screen
 * while a page loads. It stores the dialog in the fragment's loader field, so the loader's state
 * lives in the fragment and not here. The JavaScript alert, confirm and prompt hooks hand off to
 * the default WebChromeClient handling.
 */
package com.belvito.umiridesdriver.ui.main.driverRegistration

import android.net.Uri
import android.os.Environment
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.belvito.umiridesdriver.util.DialogUtil

import java.io.File
import java.io.IOException

class WebViewCustomClient(val view: DriverRegistrationFragment) : WebChromeClient() {
    /**
     * A nullable copy of the constructor's fragment, reached through safe calls throughout.
     */
    var fragment: DriverRegistrationFragment? = view

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // A loader opens on any update while none is showing. At 10% one is created, at 50% it is
        // left alone, and a later load opens a new one.
        if (fragment?.loader?.isShowing != true) {
            fragment?.loader = DialogUtil.showBlockingLoader(fragment?.activity)
        }
        // If 100 arrives with no loader showing, the check above creates one and it is dismissed
        // at once. Setting loader to null afterwards lets the next load create a fresh dialog.
        if (newProgress == 100) {
            DialogUtil.dismissDialog(fragment?.loader)
            fragment?.loader = null
        }
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    @Throws(IOException::class)
    private fun createFile(): File {
        // The timestamp keeps names distinct across calls, and createTempFile adds its own random
        // part, giving img_<millis>_<random>.jpg in the public Pictures directory. It throws
        // IOException if the file cannot be created.
        val timeStamp = "" + System.currentTimeMillis()
        val imageFileName = "img_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        return true
    }
}
