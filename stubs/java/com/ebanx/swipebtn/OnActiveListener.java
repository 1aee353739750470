// Stands in for com.ebanx:swipe-button's OnActiveListener.
package com.ebanx.swipebtn;

public interface OnActiveListener {
    void onActive();
}
