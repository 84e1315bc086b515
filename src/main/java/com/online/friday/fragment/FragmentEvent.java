package com.online.friday.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.online.friday.R;
import com.online.friday.common.Utils;

/**
 * The event tab: the site's events page in a WebView, whose links open inside it.
 */
public class FragmentEvent extends Fragment {
    private WebView mWebView;

    /**
     * The section number is stored under "position" in the arguments.
     */
    public static FragmentEvent newInstance(int sectionNumber) {
        FragmentEvent fragment = new FragmentEvent();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        String url = getString(R.string.backend_url) + "events";
        Utils.logDebug(url);
        mWebView.loadUrl(url);
        return rootView;
    }

    /**
     * Steps the events page back one page and says true when it did, so that one back press
     * closes one sub page.
     */
    public boolean canGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
