/*
 * Navigation steps the sign-in screens call to move between each other.
 */
package com.belvito.umiridesdriver.ui.authentication

interface IAuthRedirections {
    fun redirectToLogin()
    fun redirectToEmailVerify()
    fun redirectToPinCodeVerify(email: String)
    fun redirectToNewPassword(email: String ,otp: String)
    fun redirectToDriverRegistration(url: String?)

}
