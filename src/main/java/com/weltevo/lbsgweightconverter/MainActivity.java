package com.weltevo.lbsgweightconverter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.weltevo.lbsgweightconverter.core.AppState;
import com.weltevo.lbsgweightconverter.webview.WebViewSetup;

/**
 * The launcher activity: a WebView running the converter page. The saved state is read from
 * SharedPreferences here and written back by saveState.
 */
public class MainActivity extends Activity {

    public WebView webView;
    public AppState appState;
    public WebViewSetup webViewSetup;
    /** Whether a panel (a converter or the menu) or a dialog of the page is open. */
    public boolean panelOpen;
    public boolean dialogOpen;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The file name "state" and these keys are also read directly by the tests, and saveState
        // writes the same keys. Nothing saved yields 0 and "".
        prefs = getSharedPreferences("state", MODE_PRIVATE);
        appState = new AppState();
        appState.runCount = prefs.getLong("runCount", 0);
        appState.number1 = prefs.getString("number1", "");
        appState.number2 = prefs.getString("number2", "");

        // Created only after appState is filled, so anything that reads the state from here on
        // sees the saved values.
        webViewSetup = new WebViewSetup(this);
    }

    /** While the page has a panel or a dialog open, Back closes it; else Back leaves as usual. */
    @Override
    public void onBackPressed() {
        if (panelOpen || dialogOpen) {
            // The page's js_back closes whatever is open. Its "pc" and "dc" messages then clear
            // the flags through call2.
            webView.loadUrl("javascript:js_back()");
        } else {
            super.onBackPressed();
        }
    }

    /** Writes the state out at once. */
    public void saveState() {
        // commit writes synchronously rather than in the background. It runs on every saved key
        // press.
        prefs.edit()
                .putLong("runCount", appState.runCount)
                .putString("number1", appState.number1)
                .putString("number2", appState.number2)
                .commit();
    }
}
