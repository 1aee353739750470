/*
 * A registration screen built through newInstance, which puts a web link in the arguments under
 * "link". onViewCreated sets the title and reads the link back.
 */
package com.belvito.umiridesdriver.ui.main.driverRegistration

import android.os.Bundle
import android.view.View

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog

class DriverRegistrationFragment :
    BaseFragment(R.layout.driver_registration, BaseFragmentArgs(false, true)) {

    /**
     * WebViewCustomClient shows and clears this dialog.
     */
    var loader: TransparentProgressDialog? = null

    companion object {
        /**
         * Creating the fragment any other way leaves arguments null, so the link read later is
         * null.
         */
        fun newInstance(webLink: String) = DriverRegistrationFragment().apply {
            arguments = Bundle().apply {
                putString("link", webLink)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.register))
        val link = arguments?.getString("link", "")
        // Quotes are stripped and a source parameter is appended, for example "\"a?b=1\"" becomes
        // a?b=1&source=Mobile, and a null link gives null&source=Mobile.
        link?.replace("\"", "") + "&source=Mobile"
    }
}
