/*
 * These tests log in, find the ReferralDialog among the main activity's fragments, and check three
 * things: the dialog shows and shares the driver's code, closing it keeps it away after a restart,
 * and a driver without referrals in the config never gets it. The Host rule runs around each test,
 * and tearDown closes the app after each one.
 */
package com.belvito.umiridesdriver

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.belvito.umiridesdriver.ui.dialog.ReferralDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReferralTest {
    @get:Rule val host = Device.Host()

    /**
     * Closing the app after every test keeps one test's activities from carrying into the next.
     */
    @After fun tearDown() = Device.closeApp()

    /** Logs in the driver whose config enables referrals (two cars: the first is chosen). */
    private fun loginReferringDriver(): Activity {
        val auth = Device.loginScreen()
        Device.submitLogin(auth, "twocars@example.com", Device.PASSWORD)
        // The car choice appears as an AlertDialog, and takeIf on isShowing skips a dialog already
        // dismissed. The click on item 0 picks the first of the two cars.
        Device.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.listView.performItemClick(null, 0, 0)
        val main = Device.follow()
        Device.run(500)
        return main
    }

    /**
     * Gives null when no ReferralDialog is attached, and the assertNull checks below rely on that.
     */
    private fun referral(main: Activity) = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ReferralDialog>().firstOrNull()

    @Test
    fun theReferralDialogSharesTheDriversCode() {
        val main = loginReferringDriver()
        val dialog = Device.waitFor { referral(main) }.requireView()
        assertEquals("KARI102", dialog.findViewById<TextView>(R.id.referralCode).text.toString())
        dialog.findViewById<View>(R.id.btnShareReferral).shown().performClick()
        // The share button starts a chooser, and the shadow records it as the next started
        // activity. Its EXTRA_INTENT holds the actual text/plain share.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Kari ") && "KARI102" in text)
    }

    @Test
    fun closingTheDialogKeepsItAwayOnTheNextStart() {
        val main = loginReferringDriver()
        Device.waitFor { referral(main) }.requireView().findViewById<View>(R.id.cancelReferralDialog).shown().performClick()
        Device.run(500)
        assertNull(referral(main))
        // The app is closed and its services stopped before the new start, so the last check sees
        // a fresh launch rather than the same activity.
        Device.closeApp()
        Device.stopServices()
        Device.startApp()
        val again = Device.follow()
        Device.run(1000)
        assertNull(referral(again))
    }

    @Test
    fun aDriverWithoutReferralsInTheConfigSeesNoDialog() {
        // Device.login signs in a driver whose config has no referrals.
        val main = Device.login()
        Device.run(1000)
        assertNull(referral(main))
    }
}
