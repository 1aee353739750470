/*
 * Base fragment that inflates a layout chosen by each subclass. On every resume it shows or hides
 * the host activity's drawer icon and toolbar using its BaseFragmentArgs. Title changes go to the
 * same host, and other hosts are left unchanged.
 */
package com.belvito.umiridesdriver.baseClasses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import com.belvito.umiridesdriver.ui.main.MainActivity

abstract class BaseFragment(
    private val layoutResId: Int,
    val args: BaseFragmentArgs? = null
): Fragment() {

    /**
     * Read from the runtime class, so each subclass reports its own simple class name rather than
     * BaseFragment.
     */
    val screenName: String
        get() = this.javaClass.simpleName
    // Callers use the getter form too.
    @JvmName("screenNameValue") fun getScreenName() = screenName

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume because the toolbar views belong to the shared host. With null
        // args both are hidden, and AuthenticationActivity only has its toolbar toggled.
        if (activity is MainActivity) {
            (activity as MainActivity).findViewById<ImageView>(R.id.drawerIcon).visibility = if (args?.drawerBtn == true) View.VISIBLE else View.GONE
            (activity as MainActivity).findViewById<LinearLayout>(R.id.toolbarLayout).visibility = if (args?.toolbar == true) View.VISIBLE else View.GONE

        } else if (activity is AuthenticationActivity) {
            (activity as AuthenticationActivity).findViewById<LinearLayout>(R.id.toolbarLayout).visibility = if (args?.toolbar == true) View.VISIBLE else View.GONE
        }

    }

    fun setTitle(title: String) {
        if (activity is MainActivity) {
            (activity as MainActivity).setToolbarTitle(title)
        } else if (activity is AuthenticationActivity) {
            (activity as AuthenticationActivity).setToolbarTitle(title)
        }
    }

}
