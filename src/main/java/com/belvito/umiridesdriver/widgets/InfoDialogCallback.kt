package com.belvito.umiridesdriver.widgets

/**
 * Button callbacks of an info dialog (see DialogUtil.crashDialog).
 */
interface InfoDialogCallback {
    fun onPositiveButtonClicked()
    fun onNegativeClicked()
    fun onNeutralClicked()
}
