package com.belvito.umiridesdriver.models

/**
 * Model class holding internet availability
 *
 * @param isInternetAvailable whether the internet is available
 */

data class IsInternetAvailable(
        val isInternetAvailable: Boolean)
