/*
 * Tracks whether the device can reach the app's server. Two synchronous checks read the active
 * network from the system connectivity service, and a ping-based Single tests whether the base
 * URL's host actually answers. The polling loop repeats that ping, keeps the time of the last
 * success in shared companion state, and posts an IsInternetAvailable event through the default
 * EventBus on every success, but on failure only once per 30-second window.
 */
package com.belvito.umiridesdriver.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.models.IsInternetAvailable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class ConnectivityUtil {
    companion object{
        var lastInternetConnectedTime:Long = 0

        fun isConnected(): Boolean {
            try {
                val connectivityManager = UmiDriverApplication.instance?.applicationContext?.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                // Any exception, such as the cast failing when no application instance exists, is
                // reported as not connected.
                return networkInfo != null && networkInfo.isConnectedOrConnecting
            } catch (e: Exception) {
                return false
            }
        }

        fun isNetworkAvailable(): Boolean {
            val connectivityManager = UmiDriverApplication.instance?.applicationContext?.getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // Unlike isConnected, this requires a fully established connection and has no catch,
            // so failures reach the caller.
            return networkInfo != null && networkInfo.isConnected
        }

        // Checks real internet access by pinging the server's host (the server_url setting) on a
        // background thread
        fun isInternetAvailable(): Single<Boolean> {
            return Single.create { emitter ->
                Thread {
                    try {
                        val command = "ping -c 1 -w 10 " + Uri.parse(BuildUtils.baseUrl).host
                        // Exit code 0 means the single packet (-c 1) got a reply within the
                        // 10-second deadline (-w 10).
                        emitter.onSuccess(Runtime.getRuntime().exec(command).waitFor() == 0)
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }.start()
            }
        }

        fun startInernetConnectivityCheck(){
            // An error stops polling for good, because repeat only resubscribes after a success
            // and the error handler is empty.
            isInternetAvailable()
                .subscribeOn(Schedulers.io())
                .delay(2, TimeUnit.SECONDS)
                .repeat()
                .doOnError { Timber.e("Something went wrong with internet $it")}
                .subscribe({
                    // The first failure posts at once because the timestamp starts at 0. After a
                    // success at 0 s, failures from 2 s onward stay silent until 30 s have passed.
                    if (it == true){
                        lastInternetConnectedTime = System.currentTimeMillis()
                        EventBus.getDefault().post(IsInternetAvailable(isInternetAvailable = it!!))
                    }else if (lastInternetConnectedTime >= 0 && System.currentTimeMillis() - lastInternetConnectedTime > 30000){
                        // report a lost connection at most once every 30 seconds
                        lastInternetConnectedTime = System.currentTimeMillis()
                        if (lastInternetConnectedTime.toInt() != 0){
                            EventBus.getDefault().post(IsInternetAvailable(isInternetAvailable = it!!))
                        }
                    }
                }, {})
        }
    }


}
