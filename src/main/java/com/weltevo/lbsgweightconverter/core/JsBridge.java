package com.weltevo.lbsgweightconverter.core;

import android.webkit.JavascriptInterface;

import com.weltevo.lbsgweightconverter.MainActivity;

/**
 * The object the page reaches as "jscall". The page calls it on a WebView thread, so each message
 * is handed on to the activity's main thread. Messages not handled here are passed over.
 */
public class JsBridge {

    private final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    /** "i": the page has loaded; its saved state is pushed into it. */
    @JavascriptInterface
    public void call(String msg, int num) {
        activity.runOnUiThread(() -> {
            if (msg.equals("i")) {
                activity.webViewSetup.refreshPage();
            }
        });
    }

    @JavascriptInterface
    public void call2(String msg, int num) {
    }

    /** "num1"/"num2": the lbs/g entry after a key press, saved at once. "cp": text to copy. */
    @JavascriptInterface
    public void call3(String msg, String text) {
        activity.runOnUiThread(() -> {
            switch (msg) {
                case "num1":
                    activity.appState.number1 = text;
                    activity.saveState();
                    break;
                case "num2":
                    activity.appState.number2 = text;
                    activity.saveState();
                    break;
                case "cp":
                    activity.webViewSetup.copyToClipboard(text);
                    break;
            }
        });
    }
}
