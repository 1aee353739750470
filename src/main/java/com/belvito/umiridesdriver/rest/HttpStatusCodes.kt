/*
 * Collects standard HTTP status codes as named integers in the companion object of an interface,
 * so they are read as HttpStatusCodes.SC_OK and similar without any instance. They are declared
 * with val rather than const val, so they cannot be used where a compile-time constant is
 * required, such as an annotation argument.
 */
package com.belvito.umiridesdriver.rest

interface HttpStatusCodes {

    companion object {
        // Informational
        val SC_CONTINUE = 100
        val SC_SWITCHING_PROTOCOLS = 101
        val SC_PROCESSING = 102

        // Success
        val SC_OK = 200
        val SC_CREATED = 201
        val SC_ACCEPTED = 202
        val SC_NON_AUTHORITATIVE_INFORMATION = 203
        val SC_NO_CONTENT = 204
        val SC_RESET_CONTENT = 205
        val SC_PARTIAL_CONTENT = 206
        val SC_MULTI_STATUS = 207 // WebDAV Extension

        // Redirection
        val SC_MULTIPLE_CHOICES = 300
        val SC_MOVED_PERMANENTLY = 301
        val SC_MOVED_TEMPORARILY = 302
        val SC_SEE_OTHER = 303
        val SC_NOT_MODIFIED = 304
        val SC_USE_PROXY = 305
        /**
         * 306 has no constant, so this group goes straight from 305 to 307.
         */
        val SC_TEMPORARY_REDIRECT = 307

        // Client Error
        val SC_BAD_REQUEST = 400
        val SC_UNAUTHORIZED = 401
        val SC_PAYMENT_REQUIRED = 402
        val SC_FORBIDDEN = 403
        /**
         * This is the same number as CustomHttpStatusCodesEnum.PAGE_NOT_FOUND.
         */
        val SC_NOT_FOUND = 404
        val SC_METHOD_NOT_ALLOWED = 405
        val SC_NOT_ACCEPTABLE = 406
        val SC_PROXY_AUTHENTICATION_REQUIRED = 407
        val SC_REQUEST_TIMEOUT = 408
        val SC_CONFLICT = 409
        val SC_GONE = 410
        val SC_LENGTH_REQUIRED = 411
        val SC_PRECONDITION_FAILED = 412
        val SC_REQUEST_TOO_LONG = 413
        val SC_REQUEST_URI_TOO_LONG = 414
        val SC_UNSUPPORTED_MEDIA_TYPE = 415
        val SC_REQUESTED_RANGE_NOT_SATISFIABLE = 416
        val SC_EXPECTATION_FAILED = 417
        /**
         * 418 and 421 have no constant, so this group jumps from 417 to 419 and from 420 to 422.
         */
        val SC_INSUFFICIENT_SPACE_ON_RESOURCE = 419 // WebDAV
        val SC_METHOD_FAILURE = 420 // WebDAV
        val SC_UNPROCESSABLE_ENTITY = 422 // WebDAV
        val SC_LOCKED = 423 // WebDAV
        val SC_FAILED_DEPENDENCY = 424 // WebDAV

        // Server error
        val SC_INTERNAL_SERVER_ERROR = 500
        val SC_NOT_IMPLEMENTED = 501
        val SC_BAD_GATEWAY = 502
        val SC_SERVICE_UNAVAILABLE = 503
        val SC_GATEWAY_TIMEOUT = 504
        val SC_HTTP_VERSION_NOT_SUPPORTED = 505
        /**
         * 506 has no constant, so the list goes from 505 to 507.
         */
        val SC_INSUFFICIENT_STORAGE = 507 // WebDAV
    }
}
