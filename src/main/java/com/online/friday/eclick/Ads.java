/*
 * Builds a query URL for a bundled local ad page, loads it into the given WebView with JavaScript
 * on, and turns the page's link navigations into listener callbacks. Links starting with "http" go
 * to onAdsResponse, and "eclick" links containing next_ads reload the same page to show another
 * ad. Any load error is reported through onResponseError. The built URL is also kept as the view's
 * tag.
 */
package com.online.friday.eclick;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.online.friday.common.Utils;

public class Ads {
    public interface AdsRequestListener {
        public void onAdsResponse(String url);
        public void onResponseError();
    }

    public static void requestAdsView(final WebView webView, final AdsRequestListener adsListener) {
        Context context = webView.getContext();
        final String requestUrl = "file:///android_asset/ads.html?app_id=com.online.friday&device_id=" + Utils.getDeviceId(context) + "&os_version=" + Build.VERSION.RELEASE + "&" + "device_model=" + Utils.getDeviceName() + "&os=android";
        // Only spaces are escaped, so a device name such as "Pixel 3" becomes "Pixel%203"; other
        // reserved characters stay as they are.
        final String adsUrl = requestUrl.replace(" ", "%20");
        Utils.logDebug(adsUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method returns true, so the WebView never navigates on its own and every
                // link is either handled below or dropped; with a null listener, nothing is
                // handled.
                super.shouldOverrideUrlLoading(view, url);
                Utils.logDebug(url);
                if (url.startsWith("eclick") && adsListener != null) {
                    // next ads
                    if (url.contains("next_ads")) {
                        // Reloads the original query URL rather than the clicked one, so the page
                        // is fetched again with the same parameters.
                        webView.loadUrl(adsUrl);
                    }
                } else if (url.startsWith("http") && adsListener != null) {
                    adsListener.onAdsResponse(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (adsListener != null) {
                    adsListener.onResponseError();
                }
            }

        });
        webView.setTag(adsUrl);
        webView.loadUrl(adsUrl);
    }
}
