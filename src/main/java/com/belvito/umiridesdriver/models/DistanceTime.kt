/*
 * Mutable distance, starting at zero, with time text starting "00:00".
 */
package com.belvito.umiridesdriver.models

class DistanceTime {
    var distance = 0.0
    var time = "00:00"
}
