/*
 * Wraps a response's typed payload, status code, success flag and error, each defaulting to null.
 */
package com.belvito.umiridesdriver.rest

import com.belvito.umiridesdriver.models.ErrorModel

data class ResponseModel<T>(
        val Data: T? = null,
        val StatusCode: Int? = null,
        val IsSuccess: Boolean? = null,
        val Error: ErrorModel? = null
)
