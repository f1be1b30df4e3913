// Stand-in for the Chartboost SDK's delegate, which no reachable registry serves: the callbacks that
// AdChartboost overrides.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * An interface with no default bodies in this stub, so every callback must be implemented, unlike
 * the SDK's ChartboostDelegate, an abstract class with default bodies.
 */
public interface ChartboostDelegate
{
    boolean shouldRequestInterstitial(String location);

    boolean shouldDisplayInterstitial(String location);

    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    void didDismissInterstitial(String location);

    void didCloseInterstitial(String location);

    void didClickInterstitial(String location);

    void didDisplayInterstitial(String location);

    boolean shouldDisplayRewardedVideo(String location);

    void didCacheRewardedVideo(String location);

    void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);

    void didDismissRewardedVideo(String location);

    void didCloseRewardedVideo(String location);

    void didClickRewardedVideo(String location);

    void didCompleteRewardedVideo(String location, int rewardAmount);

    void didDisplayRewardedVideo(String location);

    boolean shouldRequestMoreApps(String location);

    boolean shouldDisplayMoreApps(String location);

    void didCacheMoreApps(String location);

    void didFailToLoadMoreApps(String location, CBError.CBImpressionError error);

    void didDismissMoreApps(String location);

    void didCloseMoreApps(String location);

    void didClickMoreApps(String location);

    void didDisplayMoreApps(String location);

    void didFailToRecordClick(String location, CBError.CBClickError error);

    void willDisplayVideo(String location);
}
