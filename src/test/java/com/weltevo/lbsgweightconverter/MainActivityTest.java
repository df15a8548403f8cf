/*
 * Drives MainActivity under Robolectric and plays the page by calling the bridge attached as
 * "jscall". Each test reads the effects from outside: URLs loaded into the WebView, saved
 * preferences, clipboard and toast, started activities, and whether the activity is finishing.
 */
package com.weltevo.lbsgweightconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** What the app does, run through MainActivity and the bridge it attaches as "jscall". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test starts with a freshly created
     * activity.
     */
    private MainActivity activity = start();

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JsBridge jscall() {
        return (JsBridge) shadowOf(activity.webView).getJavascriptInterface("jscall");
    }

    private List<String> urls() {
        // Runs what is queued on the main looper before the list is read, so bridge messages
        // already sent have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecordingWebView) Shadow.extract(activity.webView)).urls;
    }

    /**
     * Sends one menu message, lets it run, and returns the next activity intent the app started,
     * or null if none.
     */
    private Intent started(String menuEntry) {
        jscall().call(menuEntry, 0);
        urls();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String baseUrl() {
        return shadowOf(activity.webView).getLastLoadDataWithBaseURL().baseUrl;
    }

    @Test
    public void startLoadsThePageWithLanguageAndSeparator() {
        assertEquals("file:///android_asset/?lng=en&s=.", baseUrl());
    }

    @Test
    public void germanLocaleHandsACommaAsSeparator() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Restarted so the page URL is built under the German default; the finally block
            // restores the old locale for later tests.
            activity = start();
            assertEquals("file:///android_asset/?lng=en&s=,", baseUrl());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void pageReadyPushesSavedStateAndCountsTheRun() {
        jscall().call("i", 0);
        assertEquals(Arrays.asList("javascript:js_init('')", "javascript:js_n1n2('','')",
                "javascript:js_hs('')", "javascript:js_pro()"), urls());
        // Read from the preferences themselves, so this checks the count was written out, not only
        // held in memory.
        assertEquals(1, activity.getSharedPreferences("state", Context.MODE_PRIVATE).getLong("runCount", 0));
    }

    @Test
    public void entriesAndRunCountComeBackAfterARestart() {
        jscall().call3("num1", "12");
        jscall().call3("num2", "500");
        jscall().call("i", 0);
        urls();
        activity = start();
        jscall().call("i", 0);
        // The new activity has a new WebView with an empty URL list; index 1 follows js_init, as
        // in the test above.
        assertEquals("javascript:js_n1n2('12','500')", urls().get(1));
        // One from the first run plus one from this run.
        assertEquals(2, activity.appState.runCount);
    }

    @Test
    public void copyPutsTextOnTheClipboardAndConfirms() {
        jscall().call3("cp", "1lbs to 453.592g");
        urls();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1lbs to 453.592g", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesAnOpenPanelOrDialogAndElseLeaves() {
        jscall().call2("po", 0);
        activity.onBackPressed();
        // Closing the panel while a dialog opens keeps one flag set, so Back still goes to the
        // page.
        jscall().call2("pc", 0);
        jscall().call2("do", 0);
        activity.onBackPressed();
        assertEquals(Arrays.asList("javascript:js_back()", "javascript:js_back()"), urls());
        assertFalse(activity.isFinishing());
        jscall().call2("dc", 0);
        // Called only to run the queued "dc"; with both flags clear, Back falls through to the
        // activity's own handling.
        urls();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSharesTheStoreLinkAndOpensMoreAppsAndPrivacyPolicy() {
        // For "sh" the started intent is the chooser; the ACTION_SEND intent it wraps sits in its
        // EXTRA_INTENT.
        Intent share = started("sh").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.weltevo.lbsgweightconverter",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.more_apps_url), started("ma").getDataString());
        assertEquals(activity.getString(R.string.privacy_policy_url), started("pp").getDataString());
    }
}
