/*
 * Room row for the suspendedApiCalls table holding a request's url, id, parameters and raw
 * response text, plus a nullable flag for whether that response was applied.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "suspendedApiCalls")
data class SuspendedApiCall (

    @PrimaryKey(autoGenerate = true)
    private var id: Long? =null,

    var url: String? =null,

    var requestId: Long? =null,

    var requestParams: String? =null,

    var response: String? =null,

    var isResponseApplied: Boolean? =null
){
    constructor() : this(null, null, null, null, null, null)

    fun getId(): Long? {
        return id
    }

    fun setId(id: Long?) {
        this.id = id
    }

    fun isPayment(): Boolean{
        return true
    }
}
