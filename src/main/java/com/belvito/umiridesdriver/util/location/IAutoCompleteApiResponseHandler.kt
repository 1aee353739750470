/*
 * Callback that receives fetched autocomplete suggestions, which may be null.
 */
package com.belvito.umiridesdriver.util.location

interface IAutoCompleteApiResponseHandler {
  fun onApiResponseFetched(list: ArrayList<AddressWithPlaceId>?)
}
