/*
 * Gson-mapped assigned tour: id, pickup and drop-off addresses, and schedule time kept as raw
 * text, each null when absent from JSON.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

class AssignedToursModel {

    @SerializedName("Id")
    var id: Long? = null

    @SerializedName("DropOFF_Address")
    var dropOFF_Address: String? = null

    @SerializedName("PickUP_Address")
    var pickUP_Address: String? = null

    @SerializedName("ScheduleDateTime")
    var scheduleDateTime: String? = null
}
