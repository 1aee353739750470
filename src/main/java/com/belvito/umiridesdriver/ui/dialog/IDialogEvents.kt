/*
 * Callback contract with a single dismissal notification for dialog listeners.
 */
package com.belvito.umiridesdriver.ui.dialog

interface IDialogEvents{
    fun onDismiss()
}
