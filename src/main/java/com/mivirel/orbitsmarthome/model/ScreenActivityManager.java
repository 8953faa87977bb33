/*
 * Tracks how long each screen stays in front and reports it as a "Screen Viewed" event to
 * Analytics, also written to the Crashlytics log. Screens call startScreen when shown, and each
 * call closes out the previously shown screen by uploading its name and duration before timing the
 * new one. appExit stamps an exit time and arms a 2-second delayed runnable on the handler. A
 * startScreen inside that window cancels the runnable and reports the previous screen as ended by
 * exit; otherwise the runnable reports it and clears the timing state. All timing state lives in
 * the one instance that getInstance creates.
 */
package com.mivirel.orbitsmarthome.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mivirel.orbitsmarthome.onboarding.pairing.AuthenticationRouteFragment;
import com.mivirel.orbitsmarthome.onboarding.pairing.DeviceNameFragment;
import com.mivirel.orbitsmarthome.onboarding.pairing.ManualNetworkFragment;
import com.mivirel.orbitsmarthome.onboarding.pairing.PairingLandingFragment;
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment;
import com.mivirel.orbitsmarthome.onboarding.pairing.TimerWiFiFragment;
import com.mivirel.orbitsmarthome.onboarding.pairing.WiFiFragment;
import com.mivirel.orbitsmarthome.onboarding.pairing.WiFiPairingHelpFragment;
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementFragment;
import com.mivirel.orbitsmarthome.program.ProgramFragment;
import com.mivirel.orbitsmarthome.remote.RemoteFragment;
import com.mivirel.orbitsmarthome.settings.AccountFragment;
import com.mivirel.orbitsmarthome.settings.WateringRestrictionsFragment;
import com.mivirel.orbitsmarthome.settings.devices.DeviceDetailFragment;
import com.mivirel.orbitsmarthome.settings.devices.DevicesFragment;
import com.mivirel.orbitsmarthome.settings.history.WateringHistoryFragment;
import com.mivirel.orbitsmarthome.settings.history.ZoneWateringHistoryFragment;
import com.mivirel.orbitsmarthome.settings.notifications.NotificationsFragment;
import com.mivirel.orbitsmarthome.shared.Analytics;
import com.mivirel.orbitsmarthome.shared.CountryPickerFragment;
import com.mivirel.orbitsmarthome.shared.Crashlytics;
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity;
import com.mivirel.orbitsmarthome.timer.SavedProgramsFragment;
import com.mivirel.orbitsmarthome.timer.legacysmartwatering.ZonesSmartWateringFragment;
import com.mivirel.orbitsmarthome.timer.smart.SmartWateringFragment;
import com.mivirel.orbitsmarthome.zones.detail.ZoneDetailActivity;
import com.mivirel.orbitsmarthome.zones.detail.smart.HeadNumberFragment;
import com.mivirel.orbitsmarthome.zones.detail.smart.HeadTypeFragment;
import com.mivirel.orbitsmarthome.zones.detail.smart.PlantFragment;
import com.mivirel.orbitsmarthome.zones.detail.smart.SoilFragment;
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupAdvancedDetailsFragment;
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupEditFragment;
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupFragment;
import com.mivirel.orbitsmarthome.zones.detail.smart.slope.SlopeFragment;
import com.mivirel.orbitsmarthome.zones.detail.smart.sun.SunFragment;

import org.joda.time.DateTime;

public class ScreenActivityManager {

    private static final String SCREEN_VIEW_EVENT = "Screen Viewed";
    private static final String SCREEN_VIEW_NAME = "Name";
    private static final String SCREEN_VIEW_TIME = "Time on Screen";
    private static final String SCREEN_VIEW_EXITED = "Exited";
    private static final String SCREEN_VIEW_INSTALLATION = "Installation";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ScreenActivityManager mManager = null;

    /**
     * Bound to the looper of the thread that first calls getInstance, so mExitRunnable is posted
     * to that thread.
     */
    private Handler mHandler = null;
    /**
     * Set by appExit and cleared by startScreen or uploadScreen; mExitRunnable uploads only while
     * it is still true.
     */
    private boolean mExiting = false;
    /**
     * When set, durations are measured up to the moment appExit ran rather than up to now, so time
     * spent outside the app is not counted.
     */
    private DateTime mExitTime = null;
    /**
     * Set together with mLastShownName, so mLastShownName is non-null whenever this is, which the
     * equals call in startScreen relies on.
     */
    private DateTime mStartTime = null;
    private String mLastShownName = null;

    /**
     * Prepares a looper only when the calling thread has none, so the Handler below is always
     * given a non-null looper.
     */
    private ScreenActivityManager() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        mHandler = new Handler(Looper.myLooper());
    }

    public static ScreenActivityManager getInstance() {
        if (mManager == null) {
            mManager = new ScreenActivityManager();
        }
        return mManager;
    }

    /**
     * Example: screen A starts at t=0, appExit runs at t=5, and startScreen(B) runs at t=6; A is
     * uploaded as exited with 5.0 seconds, and B starts timing at t=6.
     */
    public void startScreen(Object activity) {
        mExiting = false;
        mHandler.removeCallbacks(mExitRunnable);

        String name = getScreenName(activity);
        if (mStartTime != null) {
            // If appExit ran since the last start, the duration stops at the exit time; otherwise
            // it runs to now.
            float secondsShown = mExitTime != null ? getExitSecondsShown() : getSecondsShown();
            // Returning here leaves the old start time, name and exit time in place, so the
            // replacing instance keeps the earlier screen's timing instead of starting fresh.
            if (secondsShown < 0.1 && mLastShownName.equals(name)) {
                // no point in sending a metric for that; probably replaced by a new instance of the
                // same screen before it could really be noticed.
                return;
            }
            uploadScreen(mExitTime != null, secondsShown, mLastShownName);
            // Cleared so the next screen's duration is measured to the current time.
            mExitTime = null;
        }

        mLastShownName = name;
        mStartTime = DateTime.now();
    }

    /**
     * Does not upload anything itself; the upload happens either in the next startScreen or in
     * mExitRunnable after the timeout.
     */
    public void appExit() {
        mExiting = true;
        mExitTime = DateTime.now();

        // if we don't get a startScreen call in the next 2 seconds, assume that the user
        // has truly exited the app.
        mHandler.removeCallbacks(mExitRunnable);
        mHandler.postDelayed(mExitRunnable, EXITING_TIMEOUT);
    }

    /**
     * Clearing mExiting here means a later run of mExitRunnable will not report the same screen a
     * second time.
     */
    private void uploadScreen(boolean endedByExit, float secondsShown, String name) {
        mExiting = false;

        String installationId = Model.getAppId();

        Bundle e = new Bundle();
        // The exit flag is stored as 1 or 0 rather than as a boolean.
        e.putInt(SCREEN_VIEW_EXITED, endedByExit ? 1 : 0);
        e.putFloat(SCREEN_VIEW_TIME, secondsShown);
        e.putString(SCREEN_VIEW_NAME, name);
        e.putString(SCREEN_VIEW_INSTALLATION, installationId);

        // The Bundle's string form carries all four values into the log line.
        Crashlytics.log(SCREEN_VIEW_EVENT + " " + e);
        Analytics.logEvent(SCREEN_VIEW_EVENT, e);
    }

    // in case it doesn't make it back to send an event.
    private static final int EXITING_TIMEOUT = 2000;
    /**
     * Always clears both times, so the next startScreen starts timing without uploading a stale
     * screen.
     */
    private final Runnable mExitRunnable = () -> {
        if (mExiting) {
            uploadScreen(true, getExitSecondsShown(), mLastShownName);
        }
        mExitTime = null;
        mStartTime = null;
    };

    /**
     * Returns 0 when no screen is being timed.
     */
    private float getSecondsShown() {
        if (mStartTime == null) {
            return 0.0f;
        }

        return getSeconds(DateTime.now(), mStartTime);
    }

    /**
     * Returns 0 unless both a start and an exit time exist.
     */
    private float getExitSecondsShown() {
        if (mStartTime != null && mExitTime != null) {
            return getSeconds(mExitTime, mStartTime);
        }

        return 0.0f;
    }

    /**
     * Example: 3500 ms between the two times gives 3.5; a time earlier than from gives a negative
     * value.
     */
    private float getSeconds(DateTime time, DateTime from) {
        float seconds = (time.getMillis() - from.getMillis()) / 1000.0f;
        return seconds;
    }

    /**
     * Checks run top to bottom and the first match wins, so a subclass of a listed type gets the
     * earlier name; a String is used as the name directly.
     */
    private static String getScreenName(Object activity) {
        if (activity instanceof String) {
            return (String) activity;
        } else if (activity instanceof PairingLandingFragment) {
            return "Pairing_Landing";
        } else if (activity instanceof ProgramFragment) {
            return "Program_Edit";
        } else if (activity instanceof ZonesSmartWateringFragment) {
            return "Legacy_Smart";
        } else if (activity instanceof SmartWateringFragment) {
            return "Smart";
        } else if (activity instanceof RemoteFragment) {
            return "Remote";
        } else if (activity instanceof SplashScreenActivity) {
            return "Connecting";
        } else if (activity instanceof DevicesFragment) {
            return "Devices";
        } else if (activity instanceof DeviceDetailFragment) {
            return "Device_Detail";
        } else if (activity instanceof CountryPickerFragment) {
            return "Country_Picker";
        } else if (activity instanceof AccountFragment) {
            return "Account";
        } else if (activity instanceof NotificationsFragment) {
            return "Notifications";
        } else if (activity instanceof WateringRestrictionsFragment) {
            return "Watering_Restrictions";
        } else if (activity instanceof ZoneDetailActivity) {
            return "Zone_Detail";
        } else if (activity instanceof PlantFragment) {
            return "Landscape_Type";
        } else if (activity instanceof HeadNumberFragment) {
            return "Head_Count";
        } else if (activity instanceof SlopeFragment) {
            return "Slope";
        } else if (activity instanceof HeadTypeFragment) {
            return "Head_Type";
        } else if (activity instanceof SoilFragment) {
            return "Soil_Type";
        } else if (activity instanceof SunFragment) {
            return "Sun_Shade";
        } else if (activity instanceof CupAdvancedDetailsFragment) {
            return "Advanced_Details";
        } else if (activity instanceof CupFragment) {
            return "Catch_Cups_Instructions";
        } else if (activity instanceof CupEditFragment) {
            return "Catch_Cups";
        } else if (activity instanceof AuthenticationRouteFragment) {
            return "Intro";
        } else if (activity instanceof AgreementFragment) {
            return "EULA";
        } else if (activity instanceof ManualNetworkFragment) {
            return "Manual_Network";
        } else if (activity instanceof DeviceNameFragment) {
            return "Timer_Name";
        } else if (activity instanceof PostalCodeFragment) {
            return "Timer_Postal";
        } else if (activity instanceof TimerWiFiFragment) {
            return "Timer_Network";
        } else if (activity instanceof WiFiFragment) {
            return "Wifi_Network";
        } else if (activity instanceof WiFiPairingHelpFragment) {
            return "Wifi_Instructions";
        } else if (activity instanceof SavedProgramsFragment) {
            return "Saved_Programs";
        } else if (activity instanceof WateringHistoryFragment) {
            return "Watering_History";
        } else if (activity instanceof ZoneWateringHistoryFragment) {
            return "Zone_History";
        } else if (activity != null) {
            return activity.getClass().getSimpleName();
        }

        // Only reached when activity is null.
        return "¯\\_(ツ)_/¯";
    }
}
