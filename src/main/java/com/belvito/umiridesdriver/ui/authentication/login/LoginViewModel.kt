/*
 * Declares a view model for the login screen that holds no state yet.
 */
package com.belvito.umiridesdriver.ui.authentication.login

import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel()
