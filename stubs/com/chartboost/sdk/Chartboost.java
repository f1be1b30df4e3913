// Stand-in for the Chartboost SDK, an ad service that no reachable registry serves. It fetches no
// ads: caching holds a placeholder ad per location, and showing one opens it over the current
// activity as a dialog built in code, with the ad to tap and a Close button. Caching and showing
// need an active network on the device, as the real service does.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
    private static Activity currentActivity;
    private static ChartboostDelegate delegate;
    private static final Set<String> cachedLocations = new HashSet<>();
    private static Dialog openAd;
    private static String openLocation;

    /** Starts a session for the app: no ad is held or open yet. */
    public static void startWithAppId(Activity activity, String appId, String appSignature)
    {
        currentActivity = activity;
        cachedLocations.clear();
        openAd = null;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate)
    {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity)
    {
        currentActivity = activity;
    }

    public static void onStart(Activity activity)
    {
        currentActivity = activity;
    }

    public static void onResume(Activity activity)
    {
        currentActivity = activity;
    }

    public static void onPause(Activity activity)
    {
    }

    public static void onStop(Activity activity)
    {
    }

    /** Closes the open ad, if any: true when the back press was consumed. */
    public static boolean onBackPressed()
    {
        if (openAd == null)
            return false;
        closeAd();
        return true;
    }

    public static boolean hasInterstitial(String location)
    {
        return cachedLocations.contains(location);
    }

    public static void cacheInterstitial(String location)
    {
        // In this stub, delegate callbacks run synchronously inside the call, whereas the SDK
        // reports cache results later, after its network request finishes.
        if (!isNetworkAvailable())
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
        else if (delegate.shouldRequestInterstitial(location))
        {
            cachedLocations.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    /** Shows the ad held for the location, which is then used up. */
    public static void showInterstitial(final String location)
    {
        if (!isNetworkAvailable())
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
        else if (!cachedLocations.contains(location))
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        else if (delegate.shouldDisplayInterstitial(location))
        {
            cachedLocations.remove(location);

            TextView ad = new TextView(currentActivity);
            ad.setText("Ad: " + location);
            ad.setOnClickListener(v ->
            {
                delegate.didClickInterstitial(location);
                closeAd();
            });
            Button close = new Button(currentActivity);
            close.setText("Close");
            close.setOnClickListener(v -> closeAd());

            LinearLayout layout = new LinearLayout(currentActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(ad);
            layout.addView(close);

            openAd = new Dialog(currentActivity);
            openAd.setContentView(layout);
            // The back key on the dialog itself closes the ad as onBackPressed does.
            openAd.setOnCancelListener(d -> closeAd());
            openAd.show();
            openLocation = location;
            delegate.didDisplayInterstitial(location);
        }
    }

    private static void closeAd()
    {
        String location = openLocation;
        openAd.dismiss();
        openAd = null;
        delegate.didDismissInterstitial(location);
        delegate.didCloseInterstitial(location);
    }

    private static boolean isNetworkAvailable()
    {
        ConnectivityManager manager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
