/*
 * Stand-in for the ad service client, which is not available here: no ad is ever available and
 * showAd shows nothing.
 */
package com.dexati.adclient;

import android.app.Application;

public class AdHelper {

    public static boolean isAdAvailable(Application application) {
        return false;
    }

    public static void showAd() {
    }
}
