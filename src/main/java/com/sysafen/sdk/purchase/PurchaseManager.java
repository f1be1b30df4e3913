/*
 * Logs ad income at debug level with the amount and the activity's local class name; no total is
 * kept.
 */
package com.sysafen.sdk.purchase;

import android.app.Activity;
import android.util.Log;

/**
 * Reports the app's income.
 */
public class PurchaseManager
{
    private static final String TAG = "FGLSDK::PurchaseManager";

    /** Reports income earned by an ad shown in the activity. */
    public static void reportAdIncome(Activity activity, double income)
    {
        Log.d(TAG, "ad income " + income + " from " + activity.getLocalClassName());
    }
}
