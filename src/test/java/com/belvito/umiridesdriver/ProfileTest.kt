/*
 * Logs in, opens the profile from the drawer and compares each field of MyProfileFragment's view
 * with the seeded driver's values. Device.closeApp runs after the test.
 */
package com.belvito.umiridesdriver

import android.widget.TextView
import com.belvito.umiridesdriver.ui.main.myProfile.MyProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule val host = Device.Host()

    @After fun tearDown() = Device.closeApp()

    @Test
    fun theDrawersProfileShowsTheDriversDetails() {
        val main = Device.login()
        Device.drawer(main, R.id.drawer_profile_layout)
        val profile = Device.screen<MyProfileFragment>(main).requireView()
        // text reads a profile view by id as a plain string, so every check below, including the
        // rating "4.8" and the counts, is a string comparison.
        fun text(id: Int) = profile.findViewById<TextView>(id).text.toString()
        assertEquals("Ola Nordmann", text(R.id.profileTitle))
        assertEquals("4.8", text(R.id.profileRating))
        assertEquals("26", text(R.id.totalMonths))
        assertEquals("412", text(R.id.totalTrips))
        assertEquals(Device.EMAIL, text(R.id.email))
        assertEquals("Storgata 10, 0155 Oslo", text(R.id.address))
        assertEquals("English, Norwegian", text(R.id.totalLanguages))
    }
}
