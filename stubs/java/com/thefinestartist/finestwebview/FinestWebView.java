// Stands in for FinestWebView (com.thefinestartist:finestwebview): opens a URL in a full-screen dialog holding a WebView.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FinestWebView {

    public static class Builder {
        private final Activity activity;
        private boolean showIconClose = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder showIconClose(boolean showIconClose) {
            this.showIconClose = showIconClose;
            return this;
        }

        /**
         * Links open inside the web view; the back key goes back in its history and then closes
         * the screen, as does the close icon when shown.
         */
        public void show(String url) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);

            if (showIconClose) {
                TextView close = new TextView(activity);
                close.setText("\u2715");
                close.setTextSize(22);
                close.setTextColor(Color.DKGRAY);
                close.setGravity(Gravity.CENTER);
                int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
                close.setOnClickListener(v -> dialog.dismiss());
                layout.addView(close, new LinearLayout.LayoutParams(size, size));
            }

            final WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

            dialog.setContentView(layout);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            });
            dialog.setOnDismissListener(d -> webView.destroy());
            dialog.show();
            webView.loadUrl(url);
        }
    }
}
