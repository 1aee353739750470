/*
 * Lists the three stages a customer passes through during pickup.
 */
package com.belvito.umiridesdriver.ui.main.booking

enum class CustomerStateEnum {
     NOT_REACHED,
     REACHED,
     PICKED
}
