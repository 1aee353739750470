/*
 * Broadcast receiver that asks AppUtils to restart the application for a language change on each
 * broadcast it gets; any exception is logged to Timber and reported through ErrorLogUtil instead
 * of leaving onReceive.
 */
package com.belvito.umiridesdriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvito.umiridesdriver.util.AppUtils;
import com.belvito.umiridesdriver.util.log.ErrorLogUtil;

import timber.log.Timber;

public class MyLanguageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppUtils.INSTANCE.restartApplicationOnLanguage();
        } catch (Exception e) {
            Timber.e("BR: Some thing went wrong in Location receiver");
            Timber.e(e);
            ErrorLogUtil.Companion.logException(e);
        }

    }
}
