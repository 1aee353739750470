/*
 * Names four kinds of route point, each tied to an integer code from 1 to 4.
 */
package com.belvito.umiridesdriver.ui.main.fareCalculator;

public enum PointType {
    PICK_UP(1), WAY_POINT(2), DIVERSION(3), DROP_OFF(4);

    public int value;

    PointType(int value) {
        this.value = value;
    }
}
