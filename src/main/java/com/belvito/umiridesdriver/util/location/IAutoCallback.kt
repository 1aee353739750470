package com.belvito.umiridesdriver.util.location

/**
 * In the code shown, it is called only after a successful details parse, never on failure.
 */
interface IAutoCallback {
  /**
   * This method is used to call callback of AutoCompleteAddress class for Android
   *
   * @param addressUpdateModel: pass value which is selected from
   * [AutoCompleteAddress.getPlaceDetailsAgainstPlaceId]
   */
  fun onAddressSelected(addressUpdateModel: AddressUpdateModel?)
}
