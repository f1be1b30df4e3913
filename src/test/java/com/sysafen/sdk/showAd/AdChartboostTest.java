/*
 * Drives AdChartboost through the calls an app makes and checks the results in two places: the
 * dialog the ad opens, and Robolectric's captured log flattened into tag and message lines.
 * setMetaData writes the manifest keys that AdChartboost reads, and count and lastImpressionId
 * search the flattened log. lastImpressionId ties a display event to the impression logged just
 * before it.
 */
package com.sysafen.sdk.showAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.chartboost.sdk.Chartboost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The jobs of AdChartboost as an app calls them, read from the log and from what the app sees.
 */
@RunWith(RobolectricTestRunner.class)
public class AdChartboostTest
{
    private Activity activity;

    /**
     * AdChartboost's flags and tracker are static, so they outlive a test; resetting them makes
     * each test start unconfigured. The log counts rely on Robolectric clearing ShadowLog between
     * tests.
     */
    @Before
    public void setUp()
    {
        AdChartboost.isInitialized = false;
        AdChartboost.isConfigured = false;
        AdChartboost.isAttributionOnly = false;
        AdChartboost.impressionTracker = null;
        // Must come before the activity is built, so the app sees these keys from the start.
        setMetaData("app-id", "app-signature", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void isNeededWithAppIdAndSignature()
    {
        assertTrue(AdChartboost.isNeeded(activity));
    }

    /**
     * Four ways to be unneeded: no app ID, no signature, attribution only, or no meta-data bundle
     * at all.
     */
    @Test
    public void isNotNeededWithoutAKeyOrWhenAttributionOnly()
    {
        setMetaData(null, "app-signature", false);
        assertFalse(AdChartboost.isNeeded(activity));
        setMetaData("app-id", null, false);
        assertFalse(AdChartboost.isNeeded(activity));
        setMetaData("app-id", "app-signature", true);
        assertFalse(AdChartboost.isNeeded(activity));
        packageInfo().applicationInfo.metaData = null;
        assertFalse(AdChartboost.isNeeded(activity));
    }

    @Test
    public void initConfiguresOnce()
    {
        AdChartboost.init(activity);
        AdChartboost.init(activity);

        assertTrue(AdChartboost.isConfigured);
        // The second init adds no second configure line.
        assertEquals(1, count("AdChartboost: configured, attribution only: false"));
    }

    /**
     * A missing signature at the first start leaves AdChartboost unconfigured, and adding the
     * signature later brings no retry.
     */
    @Test
    public void initWithoutSignatureIsNeverConfiguredNorRetried()
    {
        setMetaData("app-id", null, false);
        AdChartboost.onStart(activity);
        setMetaData("app-id", "app-signature", false);
        AdChartboost.onStart(activity);
        AdChartboost.onResume(activity);
        AdChartboost.showAd(activity);

        assertEquals(1, count("AdChartboost: not configured, app ID or signature not present"));
        assertEquals(0, count("configured, attribution only"));
        // Resume is not passed on while unconfigured.
        assertEquals(0, count("AdChartboost: resume"));
        assertTrue(log().contains("AdShowBase: adFailed: chartboost"));
        // Even a failed show logs an impression, and the failure event is written against it.
        assertTrue(log().contains("AdsorbEvent: event ad_display_fail on " + lastImpressionId() + ": Not configured"));
        assertFalse(AdChartboost.onBackPressed(activity));
    }

    @Test
    public void lifecycleIsForwardedAndResumeCachesOneAd()
    {
        AdChartboost.onStart(activity);
        AdChartboost.onResume(activity);
        // With an ad already held, the second resume reports no second adReceived.
        AdChartboost.onResume(activity);
        AdChartboost.onPause(activity);
        AdChartboost.onStop(activity);

        assertTrue(Chartboost.hasInterstitial("Default"));
        assertEquals(1, count("AdShowBase: adReceived: chartboost"));
        assertEquals(1, count("AdChartboost: pause"));
        assertEquals(1, count("AdChartboost: stop"));
    }

    @Test
    public void attributionOnlyCachesNothingAndNeverShows()
    {
        setMetaData("app-id", "app-signature", true);
        AdChartboost.onStart(activity);
        AdChartboost.onResume(activity);
        AdChartboost.showAd(activity);

        assertTrue(AdChartboost.isConfigured);
        assertFalse(Chartboost.hasInterstitial("Default"));
        assertTrue(log().contains("AdShowBase: adFailed: chartboost"));
        // Configured but never cached, so the show fails as Not Loaded rather than as an SDK
        // error.
        assertTrue(log().contains("AdsorbEvent: event ad_display_fail on " + lastImpressionId() + ": Not Loaded"));
    }

    @Test
    public void showAdFailsWithNothingCachedThenShowsTheCachedAd()
    {
        AdChartboost.onStart(activity);
        AdChartboost.showAd(activity);
        assertTrue(log().contains("AdShowBase: adFailed: chartboost"));
        assertTrue(log().contains("AdsorbEvent: event ad_display_fail on " + lastImpressionId() + ": Not Loaded"));
        // A failed show drops the tracker it made.
        assertNull(AdChartboost.impressionTracker);

        AdChartboost.onResume(activity);
        AdChartboost.showAd(activity);

        // While the ad is open, the tracker is kept, and its ID is the one the display events use.
        String id = AdChartboost.impressionTracker.id;
        assertTrue(log().contains("AdsorbEvent: impression " + id + ": interstitial on chartboost"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(log().contains("AdShowBase: adShowing: chartboost"));
        assertTrue(log().contains("AdsorbEvent: event ad_display_success on " + id));
    }

    @Test
    public void clickOnTheAdReportsIncome()
    {
        String id = showCachedAd();
        tap("Ad:");

        assertTrue(log().contains("AdShowBase: adClicked: chartboost"));
        assertTrue(log().contains("AdsorbEvent: event ad_click on " + id));
        // Each click reports an income of 0.01.
        assertTrue(log().contains("PurchaseManager: ad income 0.01"));
    }

    @Test
    public void closingTheAdSucceedsAndDropsTheTracker()
    {
        showCachedAd();
        tap("Close");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // closeAd calls both didDismissInterstitial and didCloseInterstitial, and the count of two
        // shows that each one reports adSucceeded.
        assertEquals(2, count("AdShowBase: adSucceeded: chartboost"));
        assertNull(AdChartboost.impressionTracker);
    }

    @Test
    public void backPressIsConsumedOnlyByAnOpenAd()
    {
        showCachedAd();

        assertTrue(AdChartboost.onBackPressed(activity));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The first press closed the ad, so none is open for the second.
        assertFalse(AdChartboost.onBackPressed(activity));
    }

    @Test
    public void loadFailuresWithoutNetwork()
    {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The original network info is kept so it can be restored at 408.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        AdChartboost.onStart(activity);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network, caching fails with INTERNET_UNAVAILABLE, which is the first adFailed.
        AdChartboost.onResume(activity);
        assertTrue(log().contains("AdShowBase: adFailed: chartboost"));
        assertFalse(Chartboost.hasInterstitial("Default"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        AdChartboost.onResume(activity);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The ad was cached while online, but showing it also needs the network, so the failure
        // detail is the SDK error "Error: INTERNET_UNAVAILABLE".
        AdChartboost.showAd(activity);

        assertEquals(2, count("AdShowBase: adFailed: chartboost"));
        assertTrue(log().contains("AdsorbEvent: event ad_display_fail on " + lastImpressionId() + ": Error: INTERNET_UNAVAILABLE"));
        assertNull(AdChartboost.impressionTracker);
    }

    private String showCachedAd()
    {
        AdChartboost.onStart(activity);
        AdChartboost.onResume(activity);
        AdChartboost.showAd(activity);
        // Read while the ad is still open, before anything drops the tracker.
        return AdChartboost.impressionTracker.id;
    }

    private static void tap(String text)
    {
        ArrayList<View> views = new ArrayList<>();
        // Matches views whose text contains the given text, ignoring case, so "Ad:" finds "Ad:
        // Default"; get(0) throws if nothing matches.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private static void setMetaData(String appId, String appSignature, boolean attributionOnly)
    {
        Bundle metaData = new Bundle();
        // A null value is stored under its key, and getString then returns null, the same as an
        // absent key.
        metaData.putString("fgl.charboost.app_id", appId);
        metaData.putString("fgl.charboost.strAppSignature", appSignature);
        metaData.putBoolean("fgl.charboost.attribution_only", attributionOnly);
        packageInfo().applicationInfo.metaData = metaData;
    }

    private static PackageInfo packageInfo()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Returns the package manager's own PackageInfo object, so changing its metaData changes
        // what the app reads afterwards.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    private static String log()
    {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            log.append(item.tag).append(": ").append(item.msg).append('\n');
        return log.toString();
    }

    private static String lastImpressionId()
    {
        String[] impressions = log().split("AdsorbEvent: impression ");
        // Takes the part after the last impression marker up to its first colon: from "impression"
        // followed by the ID and ": interstitial on chartboost", it keeps the ID, which has no
        // colon of its own.
        return impressions[impressions.length - 1].split(":")[0];
    }

    private static int count(String line)
    {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts; "a
        // X b X" splits into three pieces, giving 2. Pattern.quote makes the text match literally.
        return log().split(Pattern.quote(line), -1).length - 1;
    }
}
