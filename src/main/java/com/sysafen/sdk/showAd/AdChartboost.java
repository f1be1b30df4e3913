/*
 * Wraps the Chartboost interstitial SDK in static methods. init reads an app ID, a signature and
 * an attribution-only flag from the manifest meta-data, starts the SDK once, and registers a
 * delegate that turns interstitial events into AdShowBase callbacks and impression-tracker events.
 * The host activity's lifecycle calls are passed on to Chartboost only once configuration has
 * succeeded, and onResume keeps a "Default" interstitial cached. showAd opens an impression, then
 * either shows the cached ad or reports a failure. All of this works through shared static flags,
 * the current impressionTracker and the adActivity field.
 */
package com.sysafen.sdk.showAd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.sysafen.adsorb.tracking.ImpressionTracker;
import com.sysafen.sdk.AdsorbEvent;
import com.sysafen.sdk.purchase.PurchaseManager;

public class AdChartboost extends AdShowBase
{
    private static final String TAG = "FGLSDK::AdChartboost";

    /**
     * Set at the start of init, before the configuration is read, so a failed configuration is
     * never retried by later init, onStart or showAd calls.
     */
    static Boolean isInitialized = false;
    /**
     * True only when startWithAppId, setDelegate and onCreate all finished without throwing. Every
     * lifecycle forward and every show attempt checks it.
     */
    static Boolean isConfigured = false;

    /**
     * When true, the SDK is still started but interstitials are neither cached in onResume nor
     * shown in showAd.
     */
    static Boolean isAttributionOnly = false;

    /**
     * Created fresh by each showAd and set back to null after a load failure, a close or a failed
     * show. Delegate events log against whichever tracker is current, which may be null.
     */
    static ImpressionTracker impressionTracker = null;

    /**
     * Returns true only when both the app ID and the signature are present and attribution_only is
     * false. For example, an ID and a signature with attribution_only=true gives false. A missing
     * meta-data bundle throws inside the try, leaving the ID null, so the result is false.
     */
    public static boolean isNeeded(Context context)
    {
        String strAppId = null;
        String strAppSignature = null;
        boolean bAttributionOnly = false;

        ApplicationInfo app = null;
        try
        {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            strAppId = app.metaData.getString("fgl.charboost.app_id");
            strAppSignature = app.metaData.getString("fgl.charboost.strAppSignature");
        } catch (Exception ignored)
        {}

        // A separate try means a throw while reading the strings cannot skip this read; if this
        // read throws, the flag keeps its false default.
        try
        {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            bAttributionOnly = app.metaData.getBoolean("fgl.charboost.attribution_only", false);
        } catch (Exception ignored)
        {}

        if (strAppId == null || strAppSignature == null || bAttributionOnly)
            return false;

        return true;
    }

    /**
     * The context must be an Activity, because the cast below throws otherwise. adActivity is
     * replaced on every call, but configuration happens only on the first call.
     */
    public static void init(Context context)
    {
        Log.d(TAG, "init: " + context.getPackageName());

        adActivity = (Activity) context;

        if (!isInitialized)
        {
            isInitialized = true;

            ApplicationInfo app = null;
            String strAppId = null;
            String strAppSignature = null;
            boolean bAttributionOnly = false;
            try
            {
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
                strAppId = app.metaData.getString("fgl.charboost.app_id");
                strAppSignature = app.metaData.getString("fgl.charboost.strAppSignature");
            } catch (Exception ignored)
            {}

            try
            {
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
                bAttributionOnly = app.metaData.getBoolean("fgl.charboost.attribution_only", false);
            } catch (Exception ignored)
            {}

            // Unlike isNeeded, attribution_only does not stop the SDK from starting here; the flag
            // is only stored once configuration succeeds.
            if (strAppId == null || strAppSignature == null)
            {
                try
                {
                    Log.d(TAG, "not configured, app ID or signature not present");
                } catch (Exception e)
                {
                    Log.e(TAG, "exception configuring Chartboost: " + e.toString());
                }
            } else
            {
                try
                {
                    // The SDK is started, then given the delegate, then sent onCreate.
                    // isConfigured is set only after all three, so an exception at any step leaves
                    // the SDK unused by the other methods.
                    Chartboost.startWithAppId(adActivity, strAppId, strAppSignature);
                    Chartboost.setDelegate(new ChartboostDelegate()
                    {

                        // Returning true lets the SDK fetch interstitials whenever
                        // cacheInterstitial is called.
                        @Override
                        public boolean shouldRequestInterstitial(String location)
                        {
                            Log.d(TAG, "shouldRequestInterstitial: " + ((location == null) ? "null" : location));
                            return true;
                        }

                        @Override
                        public boolean shouldDisplayInterstitial(String location)
                        {
                            Log.d(TAG, "shouldDisplayInterstitial: " + ((location == null) ? "null" : location));
                            return true;
                        }

                        @Override
                        public void didCacheInterstitial(String location)
                        {
                            // A finished cache is what marks an ad as ready for the host, through
                            // adReceived.
                            Log.d(TAG, "didCacheInterstitial: " + ((location == null) ? "null" : location));

                            adReceived(adActivity, "chartboost");
                        }

                        @Override
                        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
                        {
                            // The host is told of the failure, the error is logged against the
                            // open impression, and the tracker is then dropped so later events are
                            // not added to it.
                            Log.d(TAG, "didFailToLoadInterstitial: " + ((location == null) ? "null" : location)
                                    + " Error: " + error.name());

                            adFailed(adActivity, "chartboost");

                            AdsorbEvent.logEvent(impressionTracker, "ad_display_fail", "Error: " + error);
                            impressionTracker = null;
                        }

                        @Override
                        public void didDismissInterstitial(String location)
                        {
                            // Both dismiss and close call adSucceeded, so a single ad can report
                            // success twice if the SDK fires both; only close clears the tracker.
                            Log.d(TAG, "didDismissInterstitial: " + ((location == null) ? "null" : location));

                            adSucceeded(adActivity, "chartboost");
                        }

                        @Override
                        public void didCloseInterstitial(String location)
                        {
                            Log.d(TAG, "didCloseInterstitial: " + ((location == null) ? "null" : location));

                            adSucceeded(adActivity, "chartboost");

                            impressionTracker = null;
                        }

                        @Override
                        public void didClickInterstitial(String location)
                        {
                            Log.d(TAG, "didClickInterstitial: " + ((location == null) ? "null" : location));
                            adClicked(adActivity, "chartboost");
                            AdsorbEvent.logEvent(impressionTracker, "ad_click");
                            // Each click reports a fixed income of 0.01 through PurchaseManager,
                            // whatever the actual ad revenue.
                            PurchaseManager.reportAdIncome(adActivity, .01);
                        }

                        @Override
                        public void didDisplayInterstitial(String location)
                        {
                            // This is where the impression is logged as a successful display;
                            // showAd itself only requests the show.
                            Log.d(TAG, "didDisplayInterstitial: " + ((location == null) ? "null" : location));

                            adShowing(adActivity, "chartboost");
                            AdsorbEvent.logEvent(impressionTracker, "ad_display_success");
                        }

                        @Override
                        public boolean shouldDisplayRewardedVideo(String location)
                        {
                            // Rewarded videos are never displayed; their callbacks below only log.
                            Log.d(TAG, "shouldDisplayRewardedVideo: " + ((location == null) ? "null" : location));
                            return false;
                        }

                        @Override
                        public void didCacheRewardedVideo(String location)
                        {
                            Log.d(TAG, "didCacheRewardedVideo: " + ((location == null) ? "null" : location));
                        }

                        @Override
                        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
                        {
                            Log.d(TAG, "didFailToLoadRewardedVideo: " + ((location == null) ? "null" : location));
                        }

                        @Override
                        public void didDismissRewardedVideo(String location)
                        {
                            Log.d(TAG, "didDismissRewardedVideo: " + ((location == null) ? "null" : location));
                        }

                        @Override
                        public void didCloseRewardedVideo(String location)
                        {
                            Log.d(TAG, "didCloseRewardedVideo: " + ((location == null) ? "null" : location));
                        }

                        @Override
                        public void didClickRewardedVideo(String location)
                        {

                        }

                        @Override
                        public void didCompleteRewardedVideo(String location, int rewardAmount)
                        {
                            Log.d(TAG, "didCompleteRewardedVideo: " + ((location == null) ? "null" : location));
                        }

                        @Override
                        public void didDisplayRewardedVideo(String location)
                        {
                            Log.d(TAG, "didDisplayRewardedVideo: " + ((location == null) ? "null" : location));

                        }

                        // More Apps units are neither requested nor displayed, so the callbacks
                        // below do nothing.
                        @Override
                        public boolean shouldRequestMoreApps(String location)
                        {
                            return false;
                        }

                        @Override
                        public boolean shouldDisplayMoreApps(String location)
                        {
                            return false;
                        }

                        @Override
                        public void didCacheMoreApps(String location)
                        {

                        }

                        @Override
                        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error)
                        {

                        }

                        @Override
                        public void didDismissMoreApps(String location)
                        {

                        }

                        @Override
                        public void didCloseMoreApps(String location)
                        {

                        }

                        @Override
                        public void didClickMoreApps(String location)
                        {

                        }

                        @Override
                        public void didDisplayMoreApps(String location)
                        {

                        }

                        @Override
                        public void didFailToRecordClick(String location, CBError.CBClickError error)
                        {

                        }

                        @Override
                        public void willDisplayVideo(String location)
                        {
                            Log.d(TAG, "willDisplayVideo: " + ((location == null) ? "null" : location));
                        }
                    });

                    // Sent after the delegate is registered, so no event arrives without a
                    // handler.
                    Chartboost.onCreate(adActivity);
                    isConfigured = true;
                    isAttributionOnly = bAttributionOnly;
                    Log.d(TAG, "configured, attribution only: " + isAttributionOnly);
                } catch (Exception e)
                {
                    Log.e(TAG, "exception configuring Chartboost: " + e.toString());
                }
            }
        }
    }

    /**
     * This is the only lifecycle method that starts initialization lazily; the others do nothing
     * until isConfigured is true.
     */
    public static void onStart(Activity activity)
    {
        if (!isInitialized)
            init(activity);

        if (isConfigured)
        {
            Log.d(TAG, "start");

            try
            {
                Chartboost.onStart(activity);
            } catch (Exception e)
            {
                Log.e(TAG, "exception calling Chartboost.onStart: " + e.toString());
            }
        }
    }

    public static void onStop(Activity activity)
    {
        // Stop, pause and resume are forwarded only when configured, and each exception is logged
        // and swallowed so the host activity keeps running.
        if (isConfigured)
        {
            Log.d(TAG, "stop");

            try
            {
                Chartboost.onStop(activity);
            } catch (Exception e)
            {
                Log.e(TAG, "exception calling Chartboost.onStop: " + e.toString());
            }
        }
    }

    public static void onPause(Activity activity)
    {
        if (isConfigured)
        {
            Log.d(TAG, "pause");

            try
            {
                Chartboost.onPause(activity);
            } catch (Exception e)
            {
                Log.e(TAG, "exception calling Chartboost.onPause: " + e.toString());
            }
        }
    }

    public static void onResume(Activity activity)
    {
        if (isConfigured)
        {
            Log.d(TAG, "resume");

            try
            {
                Chartboost.onResume(activity);

                // preload an ad for later display
                if (!Chartboost.hasInterstitial("Default") && !isAttributionOnly)
                {
                    Log.d("AZSAF", "cache interstitial");
                    try
                    {
                        Chartboost.cacheInterstitial("Default");
                    } catch (Exception e)
                    {
                        Log.e(TAG, "exception calling Chartboost.cacheInterstitial: " + e.toString());
                    }
                }
            } catch (Exception e)
            {
                Log.e(TAG, "exception calling Chartboost.onResume: " + e.toString());
            }
        }
    }

    /**
     * Returns whatever Chartboost reports for the back press, and false when the SDK is not
     * configured or throws, so the host then handles back itself.
     */
    public static boolean onBackPressed(Activity activity)
    {
        boolean ret = false;

        if (isConfigured)
        {
            Log.d(TAG, "onBackPressed");

            try
            {
                ret = Chartboost.onBackPressed();
            } catch (Exception e)
            {
                Log.e(TAG, "exception calling Chartboost.onBackPressed: " + e.toString());
            }
        }

        return ret;
    }

    /**
     * The context must be an Activity, since it is cast and stored as adActivity. Every call opens
     * a new impression, replacing any tracker left from an earlier attempt.
     */
    public static void showAd(Context context)
    {
        Log.d(TAG, "showAd");

        if (!isInitialized)
        {
            init(context);
        }

        // The impression is opened before any check, so even a refused show is recorded, with its
        // reason, by the fail path below.
        impressionTracker = AdsorbEvent.logImpression("interstitial", "chartboost");

        adActivity = (Activity) context;
        // Showing needs configuration, non-attribution mode and an interstitial already cached by
        // onResume; a cache still in progress counts as not loaded.
        if (adActivity != null && isConfigured && !isAttributionOnly && Chartboost.hasInterstitial("Default"))
        {
            // Chartboost.showInterstitial is run on the activity's UI thread; an exception there
            // is only logged, and the tracker stays open for the delegate events.
            adActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Chartboost.showInterstitial("Default");
                    } catch (Exception e)
                    {
                        Log.e(TAG, "exception calling Chartboost.showInterstitial: " + e.toString());
                    }
                }
            });
        } else
        {
            Log.d(TAG, "onAdFailedToLoad - Not Loaded");

            // The reason is "Not Loaded" when configured (no cached ad, attribution-only mode or a
            // null activity) and "Not configured" otherwise. The tracker is then cleared, since no
            // delegate event will follow.
            adFailed(adActivity, "chartboost");
            if (isConfigured)
                AdsorbEvent.logEvent(impressionTracker, "ad_display_fail", "Not Loaded");
            else
                AdsorbEvent.logEvent(impressionTracker, "ad_display_fail", "Not configured");
            impressionTracker = null;
        }
    }
}
