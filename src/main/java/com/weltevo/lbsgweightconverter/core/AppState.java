package com.weltevo.lbsgweightconverter.core;

/**
 * The state that MainActivity saves and WebViewSetup pushes into the page: how often the page has
 * been refreshed and the entries of the lbs and g converters. Strings stay "" until set, since the
 * page shows whatever text it is given.
 */
public class AppState {

    public long runCount;
    public String number1 = "";
    public String number2 = "";
    /**
     * This is neither saved nor loaded by MainActivity, so it is "" at every start.
     */
    public String history = "";
}
