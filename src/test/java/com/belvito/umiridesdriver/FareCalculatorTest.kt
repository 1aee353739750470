package com.belvito.umiridesdriver

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.fareCalculator.FareCaulcatorFragment
import com.belvito.umiridesdriver.util.location.AddressWithPlaceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A fare estimate between two addresses chosen among suggestions; none without them. */
@RunWith(RobolectricTestRunner::class)
class FareCalculatorTest {
    @get:Rule val host = Device.Host()

    /** Types into a way point's field and picks the first suggestion; returns the address it takes. */
    private fun choose(field: AutoCompleteTextView, typed: String): String {
        field.requestFocus()
        field.setText(typed)
        // the suggestions come; a person sees them in the drop-down and taps the first
        Device.waitFor { field.adapter?.count?.takeIf { it > 0 } }
        field.showDropDown()
        Device.run(300)
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(field) as ListPopupWindow
        popup.performItemClick(0)
        // the place's details load behind a blocking loader, the dialog that the tap opened
        val loader = ShadowDialog.getLatestDialog()
        Device.waitFor { loader.takeIf { !it.isShowing } }
        return field.text.toString()
    }

    @Test
    fun addressesChosenFromSuggestionsGetDistanceDurationAndFare() {
        val main = Device.login()
        Device.focus(main)
        Device.drawer(main, R.id.drawerFareCalculator)
        val screen = Device.screen<FareCaulcatorFragment>(main).requireView()
        val seats = screen.findViewById<Spinner>(R.id.spinnerSeatingCapacity)
        Device.waitFor { seats.adapter?.count?.takeIf { it > 0 } }
        assertEquals("Up to 4", seats.selectedItem.toString())

        screen.findViewById<View>(R.id.btnCalculateFare).shown().performClick()
        assertEquals(main.getString(R.string.drop_address_empty), Device.texts(main).first())
        Device.top(main).findViewById<View>(android.R.id.button1).shown().performClick()
        Device.run(300)

        val points = screen.findViewById<RecyclerView>(R.id.rvWayPoints)
        fun field(row: Int) = points.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<AutoCompleteTextView>(R.id.etWayPointAddress)
        assertTrue(choose(field(0), "Oslo S").contains("Jernbanetorget"))
        assertTrue(choose(field(1), "Nationaltheatret").contains("Johanne Dybwads plass"))
        screen.findViewById<View>(R.id.btnCalculateFare).shown().performClick()
        Device.waitFor { screen.findViewById<View>(R.id.estimatedFareLayout).takeIf { it.isShown } }
        // Oslo S to Nationaltheatret: about 1.5 km by the stand-in's roads, at the minimum price
        assertEquals("1 Km", screen.findViewById<TextView>(R.id.tvDistance).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.tvDuration).text.matches(Regex("\\d+ min")))
        assertEquals("120 NOK", screen.findViewById<TextView>(R.id.tvFare).text.toString())

        // A pick-up typed anew gets the suggestions for its last text, even soon after others
        // came, and keeps its place ahead of the drop.
        fun suggested(what: String) = Device.waitFor { (field(0).adapter?.takeIf { it.count > 0 }?.getItem(0) as? AddressWithPlaceId)?.address?.takeIf { it.startsWith(what) } }
        field(0).requestFocus()
        field(0).setText("Majorstuen")
        suggested("Majorstuen")
        field(0).setText("Aker Brygge")
        suggested("Aker Brygge")
        assertTrue(choose(field(0), "Aker Brygge").contains("Stranden"))
        screen.findViewById<View>(R.id.btnCalculateFare).shown().performClick()
        Device.waitFor { screen.findViewById<View>(R.id.estimatedFareLayout).takeIf { it.isShown } }
        Device.run(300)
        assertTrue(field(0).text.contains("Stranden"))
        assertTrue(field(1).text.contains("Johanne Dybwads plass"))
    }
}
