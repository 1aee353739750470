/*
 * Funnels error and info reports into Firebase Crashlytics. Each logError, logInfo and
 * logErrorWithoutEmail overload forwards to log with a fixed type label and email flag. log
 * records the given throwable, or, when none is passed, a new Throwable built from the message.
 * logException also writes to Timber and derives a "Class.method():line" subject from the call
 * stack. It reports to Crashlytics only while connected.
 */
package com.belvito.umiridesdriver.util.log

import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

class ErrorLogUtil {

    companion object {
        /**
         * Any exception thrown by Crashlytics itself is swallowed, so logging never passes a
         * failure back to the caller.
         */
        fun log(subject:String, exceptionMessage:String, errorType:String, e: Throwable?, sendEmail: Boolean){
            try {
                //try to record exception on firebase crashlytics
                if (e!=null)
                    FirebaseCrashlytics.getInstance().recordException(e)
                else
                    FirebaseCrashlytics.getInstance().recordException(Throwable("Custom exception msg: $exceptionMessage"))
            }catch (e1: Exception){}
        }
        fun logErrorWithoutEmail(subject: String, exceptionMessage: String, e: Exception){
            log(subject, exceptionMessage,"Error",e,false)
        }
        fun logError(subject:String, exceptionMessage:String, e: Throwable){
            log(subject, exceptionMessage,"Error",e,true)
        }
        fun logError(subject:String, exceptionMessage:String){
            log(subject, exceptionMessage,"Error",null,true)
        }
        fun logInfo(subject:String, exceptionMessage:String, e: Exception){
            log(subject, exceptionMessage,"Info",e,false)
        }
        fun logInfo(subject:String, exceptionMessage:String){
            log(subject, exceptionMessage,"Info",null,false)
        }
        fun logException(exp: Throwable) {
            Timber.e(exp)
            try {
                // Frame index 3 is taken as the caller's frame. Class, method and line all come
                // from that same frame.
                val fullClassName = Thread.currentThread().stackTrace[3].className
                // Keeps the text after the last dot, so "com.x.Foo" becomes "Foo". With no dot,
                // lastIndexOf returns -1 and the full name is kept.
                val className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1)
                val methodName = Thread.currentThread().stackTrace[3].methodName
                val lineNumber = Thread.currentThread().stackTrace[3].lineNumber
                Timber.e("FullClassName: $fullClassName, className: $className, Line Number: $lineNumber")
                // When offline, the throwable is only written to Timber above and is never sent to
                // Crashlytics.
                if (!ConnectivityUtil.isConnected()) return
                logError("$className.$methodName():$lineNumber", exp.toString(), exp)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        fun log612StatusCodeEntry(statusCode:Int, response:String, tourId:Int) {
        }
    }
}
