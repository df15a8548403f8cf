package com.weltevo.lbsgweightconverter;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's WebView keeps only the last loaded URL; this one records each of them. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    /**
     * URLs are kept in load order. A restart makes a new WebView and so a new, empty list.
     */
    public final List<String> urls = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        urls.add(url);
        // Passed on so the stock shadow still keeps the last URL for the tests that read it.
        super.loadUrl(url);
    }
}
