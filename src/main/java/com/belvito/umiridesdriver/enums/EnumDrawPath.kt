/*
 * Lists three path-drawing modes as plain constants with no attached data or behaviour.
 */
package com.belvito.umiridesdriver.enums

enum class EnumDrawPath {
    DRAW_ONCE,
    DONT_DRAW,
    DRAW_AFTER_DELAY
}
