/*
 * Runs as a Robolectric JUnit test so the app's flow can be followed in the printed log. run
 * writes the manifest meta-data, brings GameActivity up through its whole lifecycle, and then
 * drives ads through AdChartboost's static calls. GameActivity keeps no ad state of its own and
 * passes each lifecycle step and back press on to AdChartboost.
 */
package com.sysafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.sysafen.sdk.showAd.AdChartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/**
 * The app's part: an activity that hands its lifecycle to AdChartboost, with the app's manifest
 * meta-data. It shows an ad and taps it, then comes back to the front, shows the next ad and
 * closes it with back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartboostExample
{
    public static class GameActivity extends Activity
    {
        @Override
        protected void onStart()
        {
            super.onStart();
            // AdChartboost is called after super on the way up and before super on the way down,
            // in onPause and onStop, so the two orders mirror each other.
            AdChartboost.onStart(this);
        }

        @Override
        protected void onResume()
        {
            super.onResume();
            AdChartboost.onResume(this);
        }

        @Override
        protected void onPause()
        {
            AdChartboost.onPause(this);
            super.onPause();
        }

        @Override
        protected void onStop()
        {
            AdChartboost.onStop(this);
            super.onStop();
        }

        @Override
        public void onBackPressed()
        {
            // AdChartboost returns true when the press closed an open ad, so the activity only
            // goes back when no ad was open.
            if (!AdChartboost.onBackPressed(this))
                super.onBackPressed();
        }
    }

    @Test
    public void run()
    {
        ShadowLog.stream = System.out;

        Bundle metaData = new Bundle();
        metaData.putString("fgl.charboost.app_id", "example-app-id");
        metaData.putString("fgl.charboost.strAppSignature", "example-app-signature");
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the live package info before the activity exists; no attribution-only flag
        // is set.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        // setup has already resumed the activity, and a resume caches one ad, so this opens it in
        // a dialog; the tap then reports a click and closes it.
        AdChartboost.showAd(activity);
        tap("Ad:");

        controller.pause().stop().restart().resume();
        AdChartboost.showAd(activity);
        // The second resume cached a new ad, which is now open, so back closes it and is consumed.
        activity.onBackPressed();
    }

    private static void tap(String text)
    {
        ArrayList<View> views = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }
}
