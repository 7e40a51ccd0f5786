package com.valneno.android.app.vakantieparkchecker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valneno.android.app.vakantieparkchecker.utils.Constants;

/**
 * A fragment that shows the web page of its "url" argument.
 */
public abstract class AbstractWebPageFragment extends Fragment {

    /**
     * @return the url argument of this fragment.
     */
    protected String getUrl() {
        return getArguments().getString(Constants.URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());

        // Links open in this view instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
        return webView;
    }
}
