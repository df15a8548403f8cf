package com.weltevo.lbsgweightconverter.core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.weltevo.lbsgweightconverter.MainActivity;
import com.weltevo.lbsgweightconverter.R;

/**
 * The object the page reaches as "jscall". The page calls it on a WebView thread, so each message
 * is handed on to the activity's main thread. Messages not handled here are passed over.
 */
public class JsBridge {

    private final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * "i": the page has loaded; its saved state is pushed into it. Menu entries: "sh" shares the
     * app's store link, "ma" and "pp" open the addresses in the strings more_apps_url and
     * privacy_policy_url.
     */
    @JavascriptInterface
    public void call(String msg, int num) {
        // The switch runs on the main thread, the same thread onBackPressed reads the flags on. A
        // message with no case does nothing. A null msg would throw here.
        activity.runOnUiThread(() -> {
            switch (msg) {
                case "i":
                    // Per the tests, this pushes js_init, js_n1n2, js_hs and js_pro in that order,
                    // adds one to runCount and saves it.
                    activity.webViewSetup.refreshPage();
                    break;
                case "sh":
                    // The link is built from the package name, so it follows the applicationId.
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    // The chooser wraps the send intent in EXTRA_INTENT and has no title.
                    activity.startActivity(Intent.createChooser(send, null));
                    break;
                case "ma":
                    view(R.string.more_apps_url);
                    break;
                case "pp":
                    view(R.string.privacy_policy_url);
                    break;
            }
        });
    }

    private void view(int urlId) {
        // The address comes from a string resource, so it can be changed without touching code.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlId))));
    }

    /** A panel ("po", "pc") or a dialog ("do", "dc") of the page has opened or closed. */
    @JavascriptInterface
    public void call2(String msg, int num) {
        activity.runOnUiThread(() -> {
            switch (msg) {
                case "po":
                case "pc":
                    // "po" sets the flag and "pc" clears it. Repeated opens don't count up, so a
                    // single close clears it.
                    activity.panelOpen = msg.equals("po");
                    break;
                case "do":
                case "dc":
                    activity.dialogOpen = msg.equals("do");
                    break;
            }
        });
    }

    /** "num1"/"num2": the lbs/g entry after a key press, saved at once. "cp": text to copy. */
    @JavascriptInterface
    public void call3(String msg, String text) {
        activity.runOnUiThread(() -> {
            switch (msg) {
                case "num1":
                    // The text is stored exactly as the page sent it and is pushed back unchanged
                    // by js_n1n2 after a restart.
                    activity.appState.number1 = text;
                    activity.saveState();
                    break;
                case "num2":
                    activity.appState.number2 = text;
                    activity.saveState();
                    break;
                case "cp":
                    // Per the tests, this also shows the toast "Copied".
                    activity.webViewSetup.copyToClipboard(text);
                    break;
            }
        });
    }
}
