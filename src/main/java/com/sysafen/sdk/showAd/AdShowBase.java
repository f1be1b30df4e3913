/*
 * Every outcome method goes through report, which writes one debug line made of the outcome, the
 * network and the activity's local class name. The tests search the log for this shape. The static
 * adActivity is a single field shared by all subclasses, and nothing in this class reads or writes
 * it.
 */
package com.sysafen.sdk.showAd;

import android.app.Activity;
import android.util.Log;

/**
 * Base class of the ad adapters. Holds the activity that the current ad reports against and
 * reports each outcome of an ad, per network, through the log.
 */
public class AdShowBase
{
    private static final String TAG = "FGLSDK::AdShowBase";

    /** The activity that the adapter last showed or set up an ad in. */
    protected static Activity adActivity = null;

    /** An ad is loaded and ready to show. */
    public static void adReceived(Activity activity, String network)
    {
        report("adReceived", activity, network);
    }

    /** An ad could not be loaded or shown. The activity may be null. */
    public static void adFailed(Activity activity, String network)
    {
        report("adFailed", activity, network);
    }

    /** An ad was shown and closed. */
    public static void adSucceeded(Activity activity, String network)
    {
        report("adSucceeded", activity, network);
    }

    /** The user tapped an ad. */
    public static void adClicked(Activity activity, String network)
    {
        report("adClicked", activity, network);
    }

    /** An ad is on the screen. */
    public static void adShowing(Activity activity, String network)
    {
        report("adShowing", activity, network);
    }

    private static void report(String outcome, Activity activity, String network)
    {
        // A null activity prints "null" instead of throwing, because adFailed may be given null;
        // for example, "adFailed: chartboost in null".
        Log.d(TAG, outcome + ": " + network + " in " + ((activity == null) ? "null" : activity.getLocalClassName()));
    }
}
