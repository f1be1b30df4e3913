// Stand-in for the Chartboost SDK's error model, which no reachable registry serves: only the
// error types that AdChartboost names, and the errors that the Chartboost stand-in reports.
package com.chartboost.sdk.Model;

public class CBError
{
    /** Why an ad could not be loaded or shown. */
    public enum CBImpressionError
    {
        INTERNET_UNAVAILABLE,
        NO_AD_FOUND
    }

    /** Why a click could not be recorded; the stand-in reports none. */
    public enum CBClickError
    {
    }
}
