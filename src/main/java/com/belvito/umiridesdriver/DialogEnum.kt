/*
 * Two states, one to show a dialog and one to dismiss it.
 */
package com.belvito.umiridesdriver

enum class DialogEnum
{
    DISMISS_DIALOG, SHOW_DIALOG
}
