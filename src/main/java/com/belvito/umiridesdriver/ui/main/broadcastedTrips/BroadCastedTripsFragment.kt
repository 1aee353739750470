/*
 * Shows the broadcast tours held in the shared FirebaseDbUtil.broadCastedTours collection, and
 * swaps between an empty-state image and the list depending on its size. onViewCreated gives that
 * collection to the adapter. newBroadCast then re-checks the size and asks the adapter to redraw.
 * The fragment listens on EventBus only between onStart and onStop, and onStart calls newBroadCast
 * itself to catch up. The event's payload is never read: the shared collection is the only source.
 */
package com.belvito.umiridesdriver.ui.main.broadcastedTrips

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.BroadcastedTourAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.firebase.FirebaseDbUtil
import com.belvito.umiridesdriver.ui.main.booking.BroadCastEventBusModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BroadCastedTripsFragment :
    BaseFragment(R.layout.fragment_broadcasted_trips, BaseFragmentArgs(false, true)) {

    /**
     * Stays null until onViewCreated, which is why newBroadCast calls notifyDataSetChanged through
     * a safe call.
     */
    var adapter: BroadcastedTourAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.broadcasted_tours))
        requireView().findViewById<RecyclerView>(R.id.broadcastedListView).layoutManager =
            LinearLayoutManager(context)
        adapter =
            BroadcastedTourAdapter(
                requireContext(),
                FirebaseDbUtil.broadCastedTours
            )
        requireView().findViewById<RecyclerView>(R.id.broadcastedListView).adapter =
            adapter
        // A null collection counts as 0, so it shows the empty image, as an empty list does.
        if ((FirebaseDbUtil.broadCastedTours?.size
                ?: 0) > 0
        ) {
            requireView().findViewById<ImageView>(R.id.emptyLayout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.broadcastedListView).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.emptyLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.broadcastedListView).visibility =
                View.GONE
        }
    }

    /**
     * MAIN delivery is needed because this touches views. requireView throws if there is no view,
     * and registration only lasts from onStart to onStop, when the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun newBroadCast(eventBusModel: BroadCastEventBusModel) {
        if ((FirebaseDbUtil.broadCastedTours?.size
                ?: 0) > 0
        ) {
            requireView().findViewById<ImageView>(R.id.emptyLayout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.broadcastedListView).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.emptyLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.broadcastedListView).visibility =
                View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when an already-registered subscriber is registered again, so the check
        // guards repeated starts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Tours that came while the screen was stopped are shown on return.
        newBroadCast(BroadCastEventBusModel(FirebaseDbUtil.broadCastedTours.size))
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here stops events reaching the fragment while it is not visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
