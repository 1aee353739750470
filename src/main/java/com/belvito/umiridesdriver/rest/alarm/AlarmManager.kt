/*
 * Sends alarm and latency-log posts and fetches the app config, all through the inherited
 * BaseManager post and get calls.
 */
package com.belvito.umiridesdriver.rest.alarm

import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.util.PrefsUtil

class AlarmManager : BaseManager() {
    private val ALARM = "Alarm"
    private val LatencyLog ="LatencyLog"

    /**
     * Built once per instance, so the vehicle id is fixed when the manager is constructed; with no
     * stored driver object the query becomes vehicleId=0.
     */
    private val Config = "AppConfig?vehicleId=" + (PrefsUtil.getDriverObject()?.vehicleId ?: 0)

    /**** POST SERVICES ****/
    fun emergencyAlarm(responseHandler: IRestResponse){
        post(ALARM, null, responseHandler)
    }

    fun latencyLog(requestModel: LatencyLogRequestModel){
        post(LatencyLog, requestModel, null)
    }
    /**** END POST SERVICES ****/

    /**** GET SERVICES ****/
    fun getConfigFile(responseHandler: IRestResponse){
        get(Config, null, responseHandler)
    }
}
