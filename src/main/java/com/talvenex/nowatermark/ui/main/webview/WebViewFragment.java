/*
 * Builds a WebView in code as the fragment's whole view and loads one fixed page in it.
 */
package com.talvenex.nowatermark.ui.main.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The site in an in-app web view, opened where the TikTok app is not installed.
 */
public class WebViewFragment extends Fragment {

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new WebView is made each time onCreateView runs, so the page then loads again from
        // scratch.
        WebView webView = new WebView(requireContext());
        // JavaScript is off by default in a WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the pages in this view instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.tiktok.com");
        return webView;
    }
}
