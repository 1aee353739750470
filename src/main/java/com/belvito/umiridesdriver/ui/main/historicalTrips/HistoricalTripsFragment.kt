/*
 * Shows the logged-in driver's past tours in a paged list, loaded 15 at a time. onViewCreated
 * requests page 1, and a scroll listener requests the next page once the last row comes into view.
 * historicalToursApi calls BookingManager and parses the JSON array reply into HistoricalTourModel
 * items. It appends them to historicalTourList, creating the adapter on the first filled page and
 * refreshing it after that. The loading flag is shared by the listener and the reply handler, so
 * the listener does not ask again until a full page has arrived. A shimmer effect covers each
 * request and is stopped on reply, on failure or in onStop.
 */
package com.belvito.umiridesdriver.ui.main.historicalTrips

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.HistoricalTourAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.HistoricalTourModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.google.gson.Gson
import com.google.gson.JsonElement
import cz.msebera.android.httpclient.Header

class HistoricalTripsFragment : BaseFragment(R.layout.fragment_historical_trips, BaseFragmentArgs(false, true)) {
    var adapter: HistoricalTourAdapter? = null
    var loader: TransparentProgressDialog? = null
    /**
     * The three counters are refreshed from the layout manager on each downward scroll and are
     * only read by the end-of-list check.
     */
    var pastVisibleItems = 0
    var visibleItemCount = 0
    var totalItemCount = 0

    /**
     * Page size expected from the server; it sets the next page number, and the reply handler's
     * literal 15 uses the same size to tell whether more pages may follow.
     */
    private val listSize = 15
    var mLayoutManager: LinearLayoutManager? = null
    /**
     * Gate for the scroll listener: it is cleared when a next page is requested and set again only
     * when a reply holds exactly 15 items, so a shorter page ends paging.
     */
    private var loading = true
    var historicalTourList: ArrayList<HistoricalTourModel>? = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(getString(R.string.my_historical_tours))
        mLayoutManager =  LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.historicalToursList)?.layoutManager = mLayoutManager
        // The fragment instance, and this list, can outlive its view; clearing makes page 1 land
        // in the empty-list branch, which attaches a fresh adapter to the new RecyclerView.
        historicalTourList?.clear()
        historicalToursApi(1)

        requireView().findViewById<RecyclerView>(R.id.historicalToursList)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager?.childCount!!
                    totalItemCount = mLayoutManager?.itemCount!!
                    pastVisibleItems = mLayoutManager?.findFirstVisibleItemPosition()!!

                    if (loading) {
                        // True when the last row is on screen, e.g. 15 items with first visible
                        // position 8 and 7 rows shown gives 8 + 7 >= 15.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {

                            loading = false
                            Log.v("...", "Last Item Wow !")
                            //Do pagination.. i.e. fetch new data
                            var mCurrentOfChallenges = historicalTourList?.size?.toFloat()?.div(listSize)
                            var page = mCurrentOfChallenges?.toInt()

                                historicalToursApi(page!! + 1)

                            //Increment page index to load the next one
                        }
                    }
                }
            }
        })
    }

    private fun historicalToursApi(page:Int)
    {
            AppUtils.shimmerEffect(true, activity)
            val driver: LoggedInDriver? = PrefsUtil.getDriverObject()
            // The list stays hidden while the shimmer runs; onSuccess shows it again.
            requireView().findViewById<RecyclerView>(R.id.historicalToursList).visibility = View.GONE
            // driverId is read null-safely, so a missing stored driver still sends the request.
            BookingManager().getHistoricalToursPages(driver?.driverId, 0, page, object : IRestResponse() {
                override fun onSuccess(statusCode: Int, headers: Array<Header?>?, response: String?) {
                    AppUtils.shimmerEffect(false, activity)
                    view?.findViewById<RecyclerView>(R.id.historicalToursList)?.visibility = View.VISIBLE
                    //Parsing json to check the response
                    try {
                        val gson = Gson()
                        val jsonElement = gson.fromJson(response, JsonElement::class.java)
                        // The reply must be a top-level JSON array; anything else throws into the
                        // empty catch below, leaving the list untouched and loading false.
                        val array = JsonUtil.getArrayFromJson(gson, jsonElement.asJsonArray, Array<HistoricalTourModel>::class.java) as Array<HistoricalTourModel>
                        // An empty reply shows the empty image, hides the list and leaves loading
                        // false.
                        if (array.isEmpty()) {
                            requireView().findViewById<ImageView>(R.id.emptyLayout)?.visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.historicalToursList)?.visibility = View.GONE
                        } else {
                            // The first filled page builds the adapter over historicalTourList;
                            // later pages only append and notify the existing adapter.
                            if (historicalTourList?.size == 0) {
                                requireView().findViewById<ImageView>(R.id.emptyLayout)?.visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.historicalToursList)?.visibility = View.VISIBLE
                                historicalTourList?.addAll(array)
                                adapter = HistoricalTourAdapter(context!!, historicalTourList!!)
                                requireView().findViewById<RecyclerView>(R.id.historicalToursList)?.adapter = adapter
                            } else {
                                requireView().findViewById<ImageView>(R.id.emptyLayout)?.visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.historicalToursList)?.visibility = View.VISIBLE
                                historicalTourList?.addAll(array)
                                adapter?.notifyDataSetChanged()
                            }
                            if (array.size == 15) {
                                loading = true
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header?>?, responseString: String?, throwable: Throwable?) {
                    AppUtils.shimmerEffect(false, activity)
                    try {
                        // On failure the list stays visible if earlier pages were loaded, and the
                        // empty image appears only when nothing has been loaded. loading is not
                        // reset here, so the listener makes no retry.
                        val noTrips = historicalTourList.isNullOrEmpty()
                        requireView().findViewById<ImageView>(R.id.emptyLayout)?.visibility = if (noTrips) View.VISIBLE else View.GONE
                        requireView().findViewById<RecyclerView>(R.id.historicalToursList)?.visibility = if (noTrips) View.GONE else View.VISIBLE
                        throwable?.let { ErrorLogUtil.logError("Historical Trips Response Failure", "Status Code:$statusCode Message:" + it.message) }
                                ?: ErrorLogUtil.logError("Historical Trips Response Failure", "Status Code:$statusCode Message:HistoricalTripsGetService Error")
                    } catch (ex: Exception) {
                    }
                }
            })

    }

    override fun onStop() {
        super.onStop()
        // Stops the shimmer in case the fragment stops while a request is still pending, since
        // otherwise only the reply handlers turn it off.
        AppUtils.shimmerEffect(false, activity)
    }

}
