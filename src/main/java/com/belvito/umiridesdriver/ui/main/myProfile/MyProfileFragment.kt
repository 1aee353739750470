/*
 * Fills the driver profile screen from the driver object in PrefsUtil: name, rating, joining
 * months, trip count, email, address, languages and avatar. Each value is read with safe calls, so
 * a missing object or field shows empty text, "0" or "0.0" instead of failing. A version label is
 * shown only in debuggable builds.
 */
package com.belvito.umiridesdriver.ui.main.myProfile

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.bumptech.glide.Glide

class MyProfileFragment: BaseFragment(R.layout.fragment_my_profile, BaseFragmentArgs(false, true)) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(getString(R.string.my_profile))
        val driverObj = PrefsUtil.getDriverObject()

        // A missing first or last name is shown as empty text.
        view.findViewById<TextView>(R.id.profileTitle).text = (driverObj?.firstName?.toString() ?: "") + " " + (driverObj?.lastName?.toString() ?: "")
        view.findViewById<TextView>(R.id.profileRating).also {
            // Rounded to one decimal, so a rating of 4.66 shows "4.7" and a missing rating shows
            // "0.0"; the separator follows the default locale.
            it.text = "%.1f".format(driverObj?.driverInfo?.rating?.toFloat() ?: 0f)
            // Only the first drawable slot is set, so the star icon sits before the rating text.
            it.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtil.getAwesomeIcon(requireActivity(), R.color.ratingColor, R.string.fa_star_solid, true, false),
                null,
                null,
                null
            )
        }

        // A missing count is shown as "0" rather than left blank.
        view.findViewById<TextView>(R.id.totalMonths).text = driverObj?.driverInfo?.totalJoiningMonths?.toString() ?: 0.toString()
        view.findViewById<TextView>(R.id.totalTrips).text = driverObj?.driverInfo?.totalTrips?.toString() ?: 0.toString()
        view.findViewById<TextView>(R.id.email).text = driverObj?.email?.toString() ?: ""
        view.findViewById<TextView>(R.id.address).text = driverObj?.driverInfo?.address?.toString() ?: ""
        var langStr = ""
        // Languages are joined with ", ", so ["English", "Urdu"] shows "English, Urdu". The
        // row is hidden only for an empty list; a null list changes neither view.
        driverObj?.driverInfo?.languages?.let {
            // Each language is followed by ", " and the trailing separator is removed below, so a
            // single "English" shows just "English".
            for(i in driverObj?.driverInfo?.languages!!){
                langStr += i + ", "
            }
            if(langStr.length > 0){
                view.findViewById<TextView>(R.id.totalLanguages).text = langStr.removeSuffix(", ")
            }else{
                view.findViewById<LinearLayout>(R.id.languageContainer).visibility = View.GONE
            }
        }

        // A missing image URL is passed as an empty string, and the gray user-circle icon is shown
        // as the placeholder while loading.
        Glide.with(requireActivity())
            .load(driverObj?.profileImage ?: "")
            .centerCrop()
            .placeholder(DrawableUtil.getAwesomeIcon(requireActivity(), R.color.reset_inst_gray, R.string.fa_user_circle, false, false))
            .into(view.findViewById<ImageView>(R.id.profileAvatar))

        // Debuggable builds show a fixed version label; all other builds hide the view.
        if(BuildUtils.isBuildDebuggable()){
            view.findViewById<TextView>(R.id.tvVersion).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvVersion).text = "release (20)"
        }else{
            view.findViewById<TextView>(R.id.tvVersion).visibility = View.GONE
        }
    }
}
