/*
 * Builds the driver settings screen: the app version, a language spinner, a reset-password link,
 * the driver's car types and, on one build, a logging switch. All wiring happens in onViewCreated,
 * using values read from PrefsUtil and BuildUtils. The spinner and switch write changes back
 * through AppUtils and PrefsUtil. Turning logging on asks for storage permission. The
 * EasyPermissions callbacks then route the answer back here, so a denial unchecks the switch
 * again.
 */
package com.belvito.umiridesdriver.ui.main.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.CarTypeAdapter
import com.belvito.umiridesdriver.adapters.CountriesSettingAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.Country
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber

/**
 * Implements EasyPermissions.PermissionCallbacks so that the storage request made from the logging
 * switch reports back to onPermissionsGranted or onPermissionsDenied in this fragment.
 */
class SettingFragment : BaseFragment(R.layout.settings_layout, BaseFragmentArgs(false,true)),
    EasyPermissions.PermissionCallbacks {
    /**
     * Holds the two selectable languages in spinner order, and is rebuilt every time the view is
     * created.
     */
    private var countryList:ArrayList<Country>? = ArrayList()
    private var countryAdapter: CountriesSettingAdapter? = null
    var carTypeAdapter: CarTypeAdapter? = null

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**
         * @desc sets the title
         */
        setTitle(getString(R.string.action_settings))

        val packageManager = (activity as MainActivity).packageManager
        val packageInfo =  packageManager.getPackageInfo((activity as MainActivity).packageName, 0)
        val versionName: String? = packageInfo.versionName
        val versionCode: Int = packageInfo!!.versionCode
        // Combines name and code into one label, so versionName "2.1" with versionCode 21 gives
        // "2.1(21)".
        val fullVersion = "$versionName($versionCode)"
        // Debuggable builds also append the build type name after the version.
        if (BuildUtils.isBuildDebuggable()) {
            requireView().findViewById<TextView>(R.id.settingVersion)
                ?.text = "${getString(R.string.version)}: $fullVersion (${BuildUtils.getCurrentBuildTypeName()})"
        } else {
            requireView().findViewById<TextView>(R.id.settingVersion)?.text = "${getString(R.string.version)}: $fullVersion"
        }

        // Clearing first stops a recreated view from adding the two languages a second time.
        countryList?.clear()
        // The stored language is put at position 0, so it shows as selected. A stored id of 1
        // gives [English(1), Norwegian(2)], and any other value gives [Norwegian(2), English(1)].
        if(PrefsUtil.getLanguage() == 1){
            countryList?.add(Country(1, R.drawable.england, getString(R.string.spinner_en)))
            countryList?.add(Country(2,R.drawable.norway, getString(R.string.spinner_no)))
        }
        else {
            countryList?.add(Country(2,R.drawable.norway, getString(R.string.spinner_no)))
            countryList?.add(Country(1, R.drawable.england, getString(R.string.spinner_en)))
        }
        countryAdapter = CountriesSettingAdapter(context, countryList)
        val dropdown = requireView().findViewById<Spinner>(R.id.select_language)
        dropdown.adapter = countryAdapter

        requireView().findViewById<Spinner>(R.id.select_language).isSelected = false
        // Selects position 0, the current language, without animation before the listener is
        // attached.
        requireView().findViewById<Spinner>(R.id.select_language).setSelection(0, false)
        // The switch is restored from the stored preference before its listener is set, so this
        // assignment does not trigger a storage request.
        requireView().findViewById<SwitchCompat>(R.id.logSwitch)?.isChecked = PrefsUtil.getLogging()
        requireView().findViewById<Spinner>(R.id.select_language).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            @SuppressLint("CheckResult")
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // Compares the stored id with the id at the picked position. This turns the
                // spinner's initial selection callback, or a reselection of the current language,
                // into a no-op.
                val prevLangId = PrefsUtil.getLanguage()
                val currentLangId = countryList?.get(i)?.id
                if (prevLangId == currentLangId) return

                LocalNotificationUtil.showShortSnackBar(getString(R.string.language_updated))
                // Passes the picked id (1 or 2) to AppUtils, which applies the new language to
                // MainActivity.
                AppUtils.performLanguageChange((activity as MainActivity),countryList?.get(i)?.id!!)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        // ClickListener receives the screen name and the reset-tap event name, and the actual
        // navigation is delegated to MainActivity.
        requireView().findViewById<TextView>(R.id.resetTitle).setOnClickListener(object : ClickListener("",screenName,TapStreamEnums.SettingFragment.RESET_PASS_OPTION_TAPPED.name){
            override fun onClickCallback(view: View?) {
                (activity as MainActivity).redirectToResetPassword()
            }

        })

        val _carTypeList = PrefsUtil.driverObject?.carTypes
        // A null driver object or car type list counts as size 0, which hides the container.
        if((_carTypeList?.size ?: 0) > 0){
            requireView().findViewById<LinearLayout>(R.id.carTypeContainer)!!.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.carTypes).layoutManager =
                LinearLayoutManager(activity)
            carTypeAdapter = CarTypeAdapter(
                activity!!, PrefsUtil.driverObject?.carTypes ?: ArrayList()
            )
            requireView().findViewById<RecyclerView>(R.id.carTypes).adapter = carTypeAdapter
        }
        else{
            requireView().findViewById<LinearLayout>(R.id.carTypeContainer)!!.visibility = View.GONE
        }

        /**
         * The logging switch is only shown for the demo Cabsoluit build
         */
        if (BuildUtils.isDemoCabsoluit()) {
            requireView().findViewById<SwitchCompat>(R.id.logSwitch).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView10).visibility = View.VISIBLE

            requireView().findViewById<SwitchCompat>(R.id.logSwitch)
                ?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            // Only turning logging on asks for permission. The preference below is
                            // saved at once, whatever the permission outcome.
                            PermissionsUtil.requestStoragePermission(this@SettingFragment)
                        }
                        // Runs for both states, so turning the switch off stores false without any
                        // permission request.
                        PrefsUtil.logging(isChecked)
                    }

                })
        } else {
            requireView().findViewById<SwitchCompat>(R.id.logSwitch)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textView10).visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }



    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Timber.e("Storage permission granted")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Timber.e("Storage permission denied")
        // Unchecking the switch fires its change listener with false, which stores logging as off
        // in PrefsUtil.
        requireView().findViewById<SwitchCompat>(R.id.logSwitch)?.isChecked = false
    }

    companion object {
        /**
         * Creates a plain instance with no arguments; all state comes from PrefsUtil when the view
         * is built.
         */
        fun getInstance(): SettingFragment {
            return SettingFragment()
        }
    }
}
