/*
 * Writes impressions and their events to the Android debug log. logImpression makes a tracker with
 * a fresh ID, and every later event line prints that ID so it can be matched to its impression.
 */
package com.sysafen.sdk;

import android.util.Log;

import com.sysafen.adsorb.tracking.ImpressionTracker;

/**
 * Logs ad impressions and the events that happen to each of them.
 */
public class AdsorbEvent
{
    private static final String TAG = "FGLSDK::AdsorbEvent";

    /** Logs a new impression and returns its tracker, which the events of that ad go against. */
    public static ImpressionTracker logImpression(String adType, String network)
    {
        ImpressionTracker tracker = new ImpressionTracker();
        Log.d(TAG, "impression " + tracker.id + ": " + adType + " on " + network);
        return tracker;
    }

    /** Logs an event against the tracker's impression. */
    public static void logEvent(ImpressionTracker tracker, String event)
    {
        logEvent(tracker, event, null);
    }

    /**
     * Logs an event and its detail against the tracker's impression. A null tracker is a dropped
     * impression: nothing attaches to it.
     */
    public static void logEvent(ImpressionTracker tracker, String event, String detail)
    {
        if (tracker == null)
            return;
        // The detail is appended after a colon only when it is non-null: "event ad_click on" plus
        // the ID, or the same line for ad_display_fail followed by ": Not Loaded".
        Log.d(TAG, "event " + event + " on " + tracker.id + ((detail == null) ? "" : ": " + detail));
    }
}
