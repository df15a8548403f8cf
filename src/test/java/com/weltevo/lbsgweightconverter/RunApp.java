/*
 * Runs MainActivity under Robolectric and replays page messages, Back presses and restarts from
 * the jscall system property, printing after each step only what changed. The fields carry state
 * between steps: the current activity, how many of its URLs were printed, and the clipboard text
 * last printed.
 */
package com.weltevo.lbsgweightconverter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weltevo.lbsgweightconverter.core.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

/**
 * The start command: runs MainActivity under Robolectric, which stands in for Android here, and
 * plays the page's side. The page's script runs only in a real WebView, so each step of
 * -Djscall="STEP;STEP..." hands a message to the object the activity attached as "jscall"
 * (call,MSG,NUM  call2,MSG,NUM  call3,MSG,TEXT), presses Back (back) or starts the app anew
 * (restart). After each step it prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class RunApp {

    private MainActivity activity;
    /**
     * Reset to 0 by start, since a restarted activity has a new WebView whose URL list starts
     * empty.
     */
    private int urlsShown;
    /**
     * Null until a clip is first printed; a clip is printed only when its text differs from this.
     */
    private CharSequence clip;

    @Test
    public void run() {
        start();
        System.out.println("base URL: " + shadowOf(activity.webView).getLastLoadDataWithBaseURL().baseUrl);
        // An unset property splits to one empty string, and ";;" leaves empty steps; both are
        // skipped.
        for (String step : System.getProperty("jscall", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // The limit of 3 keeps commas inside a call3 TEXT; call and call2 need all three parts
            // with an integer NUM, or the step throws.
            String[] p = step.split(",", 3);
            // Looked up again each step, since restart replaces the activity and its WebView.
            JsBridge jscall = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("jscall");
            // Counted before the step so print reports a toast only if this step showed one.
            int toasts = ShadowToast.shownToastCount();
            switch (p[0]) {
                case "call": jscall.call(p[1], Integer.parseInt(p[2])); break;
                case "call2": jscall.call2(p[1], Integer.parseInt(p[2])); break;
                case "call3": jscall.call3(p[1], p[2]); break;
                case "back": activity.onBackPressed(); break;
                case "restart":
                    // The old activity is finished before a new one is built over the same saved
                    // preferences.
                    activity.finish();
                    start();
                    break;
                default: System.out.println("  unknown step"); continue;
            }
            // Runs what the bridge posted to the main looper before the effects are printed.
            shadowOf(Looper.getMainLooper()).idle();
            print(toasts);
        }
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        urlsShown = 0;
    }

    private void print(int toasts) {
        RecordingWebView webView = Shadow.extract(activity.webView);
        for (; urlsShown < webView.urls.size(); urlsShown++) {
            System.out.println("  loaded: " + webView.urls.get(urlsShown));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && !clipboard.getPrimaryClip().getItemAt(0).getText().equals(clip)) {
            clip = clipboard.getPrimaryClip().getItemAt(0).getText();
            System.out.println("  clipboard: " + clip);
        }
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Non-null for the share chooser, whose type and text sit on the wrapped intent.
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  started: " + i.getAction() + (inner == null ? "" : " of " + inner.getAction() + " " + inner.getType())
                    + " data=" + i.getData() + " text=" + (inner == null ? i : inner).getStringExtra(Intent.EXTRA_TEXT));
        }
        // The TreeMap sorts the saved keys for a stable order.
        System.out.println("  finishing: " + activity.isFinishing()
                + ", saved: " + new TreeMap<>(activity.getSharedPreferences("state", Context.MODE_PRIVATE).getAll()));
    }
}
