/*
 * Runs a catch-cup test for one sprinkler zone on a single screen. The screen holds several panes:
 * instructions, a running timer, a cup volume grid, a summary and full results. They slide in and
 * out while mCurrentView records which one is showing. The next button, back presses and the
 * result-screen buttons each move between panes through a matched hideCurrentView and showView
 * pair, then set mCurrentView. Starting a test asks the model to water the zone manually. Watering
 * events for the active timer then drive a progress indicator, and a stop event records the
 * measured run time and advances to the volume grid.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.cup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.home.HomeProgramProgressIndicator;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.LandscapeDescription;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.TimerStatus;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent;
import com.mivirel.orbitsmarthome.model.listeners.WateringEventWatcher;
import com.mivirel.orbitsmarthome.shared.FragmentNavigationOnClickListener;
import com.mivirel.orbitsmarthome.shared.OrbitFragment;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder;
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment;
import com.mivirel.orbitsmarthome.shared.views.CellView;
import com.mivirel.orbitsmarthome.shared.views.TimeSelectorView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;

public class CupFragment extends OrbitFragment implements CupOverviewRecyclerAdapter.OnCupEditClickedListener,
        CupEditFragment.OnVolumePickedListener, Toolbar.OnMenuItemClickListener, View.OnClickListener, WateringEventWatcher {

    /**
     * Tag checked in onBackPressed; a visible fragment under this tag is popped before any pane
     * step is taken.
     */
    private static final String CUP_RESULTS_HELP_FRAGMENT = "cup_results_help_fragment_tag";
    /**
     * Appended to the YouTube app scheme in onClick, and to the web watch address when no app
     * handles that scheme.
     */
    private static final String VIDEO_ID = "9xvyyutylsU";
    /**
     * Keys for the showing pane, the opening pane and edit mode, written in onSaveInstanceState
     * and read back in onCreate.
     */
    private static final String CURRENT_KEY = "current";
    private static final String FIRST_KEY = "first";
    private static final String EDIT_KEY = "edit";
    /**
     * Used only as the row id of the cup-count row in the full results, alongside the five row ids
     * below.
     */
    private static final int NUMBER_OF_CUPS = 1;

    /**
     * hideCurrentView acts on LEFT, RIGHT and SHRINK, and showView acts on LEFT, RIGHT and GROW.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int SHRINK = 2;
    private static final int GROW = 3;
    /**
     * Milliseconds showView waits before sliding or growing a pane in; hideCurrentView starts at
     * once, so the incoming pane follows the outgoing one.
     */
    private static final int ANIMATION_DELAY = 300;
    /**
     * The first value speeds up pane exits, and the second is the tension of the overshoot used
     * for every entry.
     */
    private static final float ACCELERATION_FACTOR = 3.0F;
    private static final float OVERSHOOT_TENSION = 1.25F;

    /**
     * Row ids for the full-results table; each value only selects a case in updateFullResults.
     */
    private static final int AVERAGE_LOW_QUARTER = 3;
    private static final int DISTRIBUTION_UNIFORMITY = 4;
    private static final int APPLICATION_RATE = 5;
    private static final int AVERAGE_VOLUME = 2;
    private static final int TEST_RUNTIME = 0;

    /**
     * Default test durations by sprinkler head type, chosen by getTimeBasedOnHeadType to prefill
     * the time selector.
     */
    private static final double CUP_TIMER_TESTING_DURATION_SPRAY = OrbitTime.minutes(5);
    private static final double CUP_TIMER_TESTING_DURATION_ROTOR = OrbitTime.minutes(10);
    private static final double CUP_TIMER_TESTING_DURATION_DRIP = OrbitTime.minutes(15);

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TEST_RUNTIME, NUMBER_OF_CUPS, AVERAGE_VOLUME, AVERAGE_LOW_QUARTER, DISTRIBUTION_UNIFORMITY, APPLICATION_RATE})
    @interface CupFullTestResults {}
    /**
     * Sets the top-to-bottom order of the six full-results rows, which are filled from layout
     * child index 2 onward.
     */
    private static final int[] FULL_TEST_RESULTS_FLOW = {TEST_RUNTIME, NUMBER_OF_CUPS, AVERAGE_VOLUME, AVERAGE_LOW_QUARTER,
            DISTRIBUTION_UNIFORMITY, APPLICATION_RATE};

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LEFT, RIGHT, SHRINK, GROW})
    @interface CupFragmentAnimationDirection {}

    /**
     * Pane ids held in mCurrentView and switched on in onCreateView, onClick and onBackPressed.
     * CUP_OVERVIEW and CUP_OVERVIEW_VOLUMES share the volume grid pane. They differ in where back
     * leads and in whether the next button shows.
     */
    public static final int CUP_INSTRUCTIONS = 0;
    public static final int CUP_RUNNING = 1;
    public static final int CUP_OVERVIEW = 2;
    public static final int CUP_RESULTS = 3;
    public static final int CUP_OVERVIEW_VOLUMES = 4;
    public static final int CUP_RESULTS_FULL = 5;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CUP_INSTRUCTIONS, CUP_RUNNING, CUP_OVERVIEW, CUP_RESULTS, CUP_OVERVIEW_VOLUMES, CUP_RESULTS_FULL})
    @interface CupFragmentView {}

    /**
     * Zone under test, built in onCreate from the active timer's zone for the station argument. It
     * stays null when there are no arguments or no active timer.
     */
    private Zone mZone;
    /**
     * Pane now showing; it is saved and restored across recreation.
     */
    private @CupFragmentView int mCurrentView;
    /**
     * Pane the flow opened on. When it is CUP_RESULTS, back from the summary leaves the fragment
     * instead of returning to the volume grid. A retest resets it to CUP_INSTRUCTIONS.
     */
    private @CupFragmentView int mFirstView;
    /**
     * Edit state of the volume grid, mirrored into the adapter and into the toolbar's setup and
     * done items.
     */
    private boolean mInEditMode;
    /**
     * Set by the done button so the next onBackPressed pops the back stack at once; it is cleared
     * as it is used.
     */
    private boolean mDonePressed;

    private Toolbar mToolbar;
    private TextView mCatchCupRemainingTime;
    private TimeSelectorView mTimeSelector;

    /**
     * One interpolator shared by every showView animation.
     */
    private AnticipateOvershootInterpolator mOvershootInterpolator;

    /**
     * Start of the current watering, taken from the timer status. It seeds the progress offset and
     * measures the run time on completion, and is cleared when the user stops the test.
     */
    private DateTime mStartedWateringTime;

    /**
     * Stores the station number under the argument key that onCreate reads to find the zone on the
     * active timer.
     */
    public static CupFragment newInstance(int zoneStation) {
        CupFragment result = new CupFragment();

        Bundle args = new Bundle();
        args.putInt("zone station", zoneStation);
        result.setArguments(args);

        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments or no active timer, mZone stays null and the opening pane falls back
        // to instructions.
        Bundle args = getArguments();
        if (args != null) {
            int station = args.getInt("zone station");
            Model model = Model.getInstance();
            SprinklerTimer timer = model.getActiveTimer();
            mZone = timer == null ? null : new Zone(timer.getZone(station));
        }

        // A zone that already has cup volumes opens on the summary, otherwise on instructions.
        // Saved state then overrides this, and mFirstView falls back to the pane just settled on.
        if (mZone != null && mZone.getCatchCupVolumes() != null && mZone.getCatchCupVolumes().length > 0) {
            mCurrentView = CUP_RESULTS;
        } else {
            mCurrentView = CUP_INSTRUCTIONS;
        }

        //noinspection ResourceType
        mCurrentView = savedInstanceState != null ? savedInstanceState.getInt(CURRENT_KEY, CUP_INSTRUCTIONS) : mCurrentView;
        //noinspection ResourceType
        mFirstView = savedInstanceState != null ? savedInstanceState.getInt(FIRST_KEY, mCurrentView) : mCurrentView;

        // Restore edit mode when the fragment is recreated
        mInEditMode = savedInstanceState != null && savedInstanceState.getBoolean(EDIT_KEY, false);

        mOvershootInterpolator = new AnticipateOvershootInterpolator(OVERSHOOT_TENSION);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View result = inflater.inflate(R.layout.fragment_cup, container, false);

        mToolbar = result.findViewById(R.id.cup_toolbar);
        mToolbar.setNavigationOnClickListener(new FragmentNavigationOnClickListener(getActivity()));
        mToolbar.setTitle(R.string.zone_catch_cups);
        mToolbar.setSubtitle(mZone == null ? "" : mZone.getName());
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.inflateMenu(R.menu.menu_cup_overview);
        // The next button is the inner circle view of the cup_fragment_next include, and onClick
        // matches it by the circle_view id.
        CellView nextButton = result.findViewById(R.id.cup_fragment_next).findViewById(R.id.circle_view);
        nextButton.setOnClickListener(this);

        result.findViewById(R.id.preliminary_video).setOnClickListener(this);
        result.findViewById(R.id.preliminary_pdf).setOnClickListener(this);
        result.findViewById(R.id.preliminary_buy_now).setOnClickListener(this);
        result.findViewById(R.id.cup_results_full_button).setOnClickListener(this);
        result.findViewById(R.id.cup_results_volume_button).setOnClickListener(this);
        result.findViewById(R.id.cup_results_retest_button).setOnClickListener(this);
        result.findViewById(R.id.cup_results_done_button).setOnClickListener(this);
        result.findViewById(R.id.cup_results_full_help).setOnClickListener(this);
        result.findViewById(R.id.catch_cup_test_play).setOnClickListener(this);

        // Prefilled with the default duration for the zone's sprinkler head type.
        mTimeSelector = result.findViewById(R.id.catch_cup_time_selector);
        mTimeSelector.setTime(getTimeBasedOnHeadType());
        mCatchCupRemainingTime = result.findViewById(R.id.catch_cup_remaining_time);

        // Three-column grid of cups. The adapter gets a format whose %s is filled with the cup
        // position to name each cell's shared element, the same pattern onCupClicked uses.
        RecyclerView overviewRecycler = result.findViewById(R.id.cup_overview_recycler);
        overviewRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        overviewRecycler.setAdapter(new CupOverviewRecyclerAdapter(mZone, this,
                getString(R.string.smart_watering_catch_cups_volume), "cupEdit%s"));

        ((CupOverviewRecyclerAdapter) overviewRecycler.getAdapter()).setIsEditing(mInEditMode);

        // Only the pane named by mCurrentView is made visible, so a recreated view opens straight
        // on it with no animation. The grid pane serves both overview states.
        result.findViewById(R.id.cup_preliminary_holder).setVisibility(mCurrentView == CUP_INSTRUCTIONS ? View.VISIBLE : View.INVISIBLE);
        result.findViewById(R.id.cup_running_holder).setVisibility(mCurrentView == CUP_RUNNING ? View.VISIBLE : View.INVISIBLE);
        result.findViewById(R.id.cup_overview_holder).setVisibility(mCurrentView == CUP_OVERVIEW || mCurrentView == CUP_OVERVIEW_VOLUMES
                ? View.VISIBLE : View.INVISIBLE);
        result.findViewById(R.id.cup_results_holder).setVisibility(mCurrentView == CUP_RESULTS ? View.VISIBLE : View.INVISIBLE);
        result.findViewById(R.id.cup_results_scheduling_multiplier_container).setVisibility(View.VISIBLE);
        result.findViewById(R.id.cup_results_full_holder).setVisibility(mCurrentView == CUP_RESULTS_FULL ? View.VISIBLE : View.INVISIBLE);
        // Hidden on the summary, the full results and the grid reached from results, where buttons
        // or back move on instead.
        result.findViewById(R.id.cup_fragment_next).setVisibility(
                mCurrentView == CUP_RESULTS || mCurrentView == CUP_RESULTS_FULL || mCurrentView == CUP_OVERVIEW_VOLUMES
                        ? View.INVISIBLE
                        : View.VISIBLE);

        // Pane setup for a recreated view. The grid pane reinflates its menu and restores the
        // edit-mode items, and the result panes fill in their numbers.
        switch (mCurrentView) {
            case CUP_OVERVIEW:
                overviewRecycler.requestLayout();
                mToolbar.getMenu().clear();
                mToolbar.inflateMenu(R.menu.menu_cup_overview);
                Menu menu = mToolbar.getMenu();
                menu.findItem(R.id.action_cup_setup).setVisible(!mInEditMode);
                menu.findItem(R.id.action_cup_done).setVisible(mInEditMode);
                break;
            case CUP_RESULTS:
                updateResults(result);
                break;
            case CUP_RESULTS_FULL:
                updateFullResults(result);
                break;
        }

        // toolbar and backgroundImage are paired by these names when onCupClicked adds shared
        // elements.
        mToolbar.setTransitionName("toolbar");
        nextButton.setTransitionName("circleView");
        result.findViewById(R.id.chevron_view).setTransitionName("chevronView");
        result.findViewById(R.id.background_image).setTransitionName("backgroundImage");

        // The application rate unit keeps the layout's text unless units are metric.
        if (!Utilities.isImperial()) {
            ((TextView) result.findViewById(R.id.application_rate_unit)).setText(R.string.zone_cup_results_application_rate_unit_metric);
        }

        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so watering events arrive only while the
        // views they update exist.
        WateringEvent.INSTANCE.add(this);
    }

    /**
     * A null zone, a missing type or an unknown type all fall back to the spray duration.
     */
    private double getTimeBasedOnHeadType() {
        Zone zone = mZone;
        String sprinklerType = zone != null && zone.getSprinklerType() != null ? zone.getSprinklerType() : "";
        switch (sprinklerType) {
            case "spray":
                return CUP_TIMER_TESTING_DURATION_SPRAY;
            case "rotor":
                return CUP_TIMER_TESTING_DURATION_ROTOR;
            case "drip":
                return CUP_TIMER_TESTING_DURATION_DRIP;
            default:
                return CUP_TIMER_TESTING_DURATION_SPRAY;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WateringEvent.INSTANCE.remove(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EDIT_KEY, mInEditMode);
        outState.putInt(CURRENT_KEY, mCurrentView);
        outState.putInt(FIRST_KEY, mFirstView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tries the YouTube app scheme first; when no activity handles it, opens the web page
            // for the same id.
            case R.id.preliminary_video:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + VIDEO_ID)));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + VIDEO_ID)));
                }
                break;

            // Opens an external document and a store page in whichever app handles the link.
            case R.id.preliminary_pdf:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.docs.example/wp-content/uploads/2013/04/26250-24-rB21.pdf")));
                break;

            case R.id.preliminary_buy_now:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.amazon.com/Orbit-26250-Sprinkler-Catch-Cups/dp/B00CBZB8U8")));
                break;

            // The next button acts only on the instructions, running and grid panes; other states
            // ignore the click.
            case R.id.circle_view:
                switch (mCurrentView) {
                    case CUP_INSTRUCTIONS:
                        onCupInstructionNextClicked();
                        break;
                    case CUP_RUNNING:
                        // true makes the time selector's value become the zone's run time.
                        onCupRunningNextClicked(true);
                        break;
                    case CUP_OVERVIEW:
                        onCupOverviewNextClicked();
                        break;
                }
                break;

            case R.id.catch_cup_test_play:
                onCupPlayClicked();
                break;

            case R.id.cup_results_full_button:
                onFullTestPressed();
                break;

            case R.id.cup_results_volume_button:
                onVolumePressed();
                break;

            case R.id.cup_results_retest_button:
                onRetestPressed();
                break;

            case R.id.cup_results_done_button:
                onDonePressed();
                break;

            case R.id.cup_results_full_help:
                showHelp("https://help.vendor.example/distribution-uniformity/", R.id.cup_test_results_help_layout);
                break;

            // Reached from the runtime row, whose click listener updateFullResults attaches. The
            // picker edits the stored catch-cup run time. Its 24-hour flag comes from the device's
            // isSecondsEnabled and is false when there is no active device.
            case R.id.cup_results_full_test_runtime_row:
                // open time slider picker
                ZoneDurationItem item = new ZoneDurationItem(mZone, mZone.getCatchCupRunTime());
                Device device = Model.getInstance().getActiveDevice();
                boolean is24HourDevice = device != null && device.isSecondsEnabled();
                TimeSliderDialogFragment.Companion.newInstance(item, false, true, R.string.zone_cup_results_full_edit_run_time, is24HourDevice)
                        .show(getChildFragmentManager(), "picker");
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Every path returns true, reporting back as handled by this fragment.
        if (!isFragmentActive()) {
            //sanity -- fragment is not currently active
            return true;
        }

        FragmentManager fm = getFm();
        if (fm == null) {
            return true;
        }
        // A done press skips pane navigation and leaves the fragment.
        if (mDonePressed) {
            mDonePressed = false;
            fm.popBackStack();
        } else {
            // An open help fragment is closed first, leaving the current pane unchanged.
            Fragment existingFragment = fm.findFragmentByTag(CUP_RESULTS_HELP_FRAGMENT);
            if (existingFragment != null && existingFragment.isVisible()) {
                fm.popBackStack();
                return true;
            }
            switch (mCurrentView) {
                case CUP_INSTRUCTIONS:
                    onCupInstructionBackPressed();
                    break;
                case CUP_RUNNING:
                    onCupRunningBackPressed();
                    break;
                case CUP_OVERVIEW:
                    onCupOverviewBackPressed();
                    break;
                case CUP_RESULTS:
                    onCupResultsBackPressed();
                    break;
                case CUP_OVERVIEW_VOLUMES:
                    onCupOverviewVolumeBackPressed();
                    break;
                case CUP_RESULTS_FULL:
                    onCupFullResultsBackPressed();
                    break;
            }
        }
        return true;
    }

    /**
     * Passes mZone into the active timer's zone through copy and saves the timer with updateTimer.
     * Once the update callback fires, it asks the model to reload landscape descriptions for that
     * timer. Without an active timer it does nothing.
     */
    private void loadLandscapeDescriptions() {
        Model model = Model.getInstance();
        SprinklerTimer timer = model.getActiveTimer();

        if (timer != null) {
            Zone newZone = timer.getZone(mZone.getStation());
            newZone.copy(mZone);
            model.updateTimer(timer, (requester, result) -> model.loadLandscapeDescription(timer.getId(), null));
        }
    }

    /**
     * Refreshes the summary only when the view exists.
     */
    private void updateResults() {
        View v = getView();
        if (v != null) {
            updateResults(v);
        }
    }

    /**
     * Fills the summary pane with the application rate, the distribution uniformity and the
     * scheduling multiplier. The multiplier comes from a LandscapeDescription built from the
     * active timer's description for this station.
     */
    private void updateResults(View result) {
        TextView information = result.findViewById(R.id.cup_results_info);
        TextView applicationRate = result.findViewById(R.id.cup_results_application_rate);
        TextView distributionUniformity = result.findViewById(R.id.cup_results_distribution_uniformity);
        TextView multiplier = result.findViewById(R.id.cup_results_scheduling_multiplier);

        // Always prints two decimals, so 1.5 shows as 1.50.
        DecimalFormat format = new DecimalFormat("0.00");

        Model model = Model.getInstance();
        SprinklerTimer timer = model.getActiveTimer();
        LandscapeDescription description = new LandscapeDescription(timer.getLandscapeDescription(mZone.getStation()));

        applicationRate.setText(format.format(mZone.getApplicationRate()));
        distributionUniformity.setText(String.valueOf(mZone.getCupDistributionUniformity()));
        multiplier.setText(format.format(description.getSchedulingMultiplier()));
        information.setText(R.string.zone_cup_results_body);
    }

    /**
     * Refreshes the full results only when the view exists.
     */
    private void updateFullResults() {
        View v = getView();
        if (v != null) {
            updateFullResults(v);
        }
    }

    private void updateFullResults(@Nullable View results) {
        if (results == null) {
            return;
        }

        LinearLayout layout = results.findViewById(R.id.cup_results_full_layout);
        DecimalFormat format = new DecimalFormat("0.00");

        // Rows start at child 2 of the layout, leaving the first two children untouched. The six
        // entries fill children 2 through 7 in FULL_TEST_RESULTS_FLOW order.
        int i = 2;
        for (@CupFullTestResults int view : FULL_TEST_RESULTS_FLOW) {
            View temp = layout.getChildAt(i++);
            TextView titleTextView = temp.findViewById(R.id.cup_results_full_row_title);
            TextView valueTextView = temp.findViewById(R.id.cup_results_full_row_value);
            TextView unitTextView = temp.findViewById(R.id.cup_results_full_row_unit);

            switch (view) {

                case AVERAGE_LOW_QUARTER:
                    titleTextView.setText(R.string.zone_cup_results_full_average_low_quarter);
                    valueTextView.setText(format.format(mZone.getAverageLowerQuartileCupVolume()));
                    unitTextView.setText(R.string.zone_advanced_unit_ml);
                    break;
                case DISTRIBUTION_UNIFORMITY:
                    titleTextView.setText(R.string.zone_cup_results_full_distribution_uniformity);
                    valueTextView.setText(String.valueOf(mZone.getCupDistributionUniformity()));
                    unitTextView.setText(R.string.zone_advanced_unit_percent);

                    // The row warning is set both ways on each refresh, so new volumes can clear
                    // an old warning.
                    if (mZone.hasBadDistributionUniformity()) {
                        temp.findViewById(R.id.cup_results_full_row_warning).setVisibility(View.VISIBLE);
                    } else {
                        temp.findViewById(R.id.cup_results_full_row_warning).setVisibility(View.GONE);
                    }

                    break;
                case APPLICATION_RATE:
                    titleTextView.setText(R.string.zone_cup_results_full_application_rate);
                    valueTextView.setText(format.format(mZone.getApplicationRate()));
                    unitTextView.setText(Utilities.getUnitPerHourRes());
                    break;
                case AVERAGE_VOLUME:
                    titleTextView.setText(R.string.zone_cup_results_full_average_volume);
                    valueTextView.setText(format.format(mZone.getAverageCupVolume()));
                    unitTextView.setText(R.string.zone_advanced_unit_ml);
                    break;
                case NUMBER_OF_CUPS:
                    titleTextView.setText(R.string.zone_cup_results_full_number_cups);
                    // No stored volumes count as zero cups.
                    int[] cups = mZone.getCatchCupVolumes();
                    valueTextView.setText(String.valueOf(cups == null ? 0 : cups.length));
                    unitTextView.setText("");
                    break;
                case TEST_RUNTIME:
                    // Run time is stored as fractional minutes. For 5.5 minutes, seconds is 330 %
                    // 60 = 30 and minutes truncates to 5, shown through the minute-second string.
                    int seconds = (int) ((mZone.getCatchCupRunTime() * 60) % 60);
                    int minutes = (int) (mZone.getCatchCupRunTime());

                    titleTextView.setText(R.string.zone_cup_results_full_test_runtime);
                    valueTextView.setText(requireActivity().getResources()
                            .getString(R.string.zone_advanced_unit_minute_second, minutes, seconds));

                    View image = temp.findViewById(R.id.cup_results_full_row_edit);
                    image.setVisibility(View.VISIBLE);
                    // Makes the runtime row clickable; onClick picks it out by the runtime row id.
                    temp.setOnClickListener(this);
                    break;
            }
        }

        // The warning is shown or hidden here to match the current uniformity.
        if (mZone.hasBadDistributionUniformity()) {
            layout.findViewById(R.id.cup_results_full_warning_container).setVisibility(View.VISIBLE);
        } else {
            layout.findViewById(R.id.cup_results_full_warning_container).setVisibility(View.GONE);
        }
    }

    /**
     * Each pane step hides the outgoing pane, shows the incoming one from the other side, and then
     * sets mCurrentView. It sets mCurrentView even with no view, so saved state still names the
     * intended pane.
     */
    private void onCupInstructionNextClicked() {
        View v = getView();
        if (v != null) {
            hideCurrentView(v, R.id.cup_preliminary_holder, LEFT);
            showView(v, R.id.cup_running_holder, RIGHT);
        }

        mCurrentView = CUP_RUNNING;
    }

    private void onCupRunningNextClicked(boolean showTimeSelector) {
        View v = getView();
        if (v != null) {

            // A visible progress indicator means a test is running, so moving on stops the
            // watering first.
            View progress = v.findViewById(R.id.catch_cup_progress);
            if (progress != null && progress.getVisibility() == View.VISIBLE) {
                // during catch cup session
                Model.getInstance().stopWatering();
            }

            CellView cellView = v.findViewById(R.id.catch_cup_test_play);
            // Resets the play icon, which showed stop while the test ran.
            cellView.setContentDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.small_play_button));

            hideCurrentView(v, R.id.cup_running_holder, LEFT);
            showView(v, R.id.cup_overview_holder, RIGHT);

            Menu menu = mToolbar.getMenu();
            menu.findItem(R.id.action_cup_setup).setVisible(!mInEditMode);
            menu.findItem(R.id.action_cup_done).setVisible(mInEditMode);

            // onTestingComplete passes false so the measured run time is not overwritten by the
            // selector's value.
            if (showTimeSelector && mTimeSelector != null) {
                mZone.setCatchCupRunTime(OrbitTime.toMinutesDouble(mTimeSelector.getTime()));
            }
        }

        mCurrentView = CUP_OVERVIEW;
    }

    /**
     * Saves the zone and requests fresh landscape data, then shows the summary, hides the next
     * button and hides both menu items.
     */
    private void onCupOverviewNextClicked() {
        loadLandscapeDescriptions();

        View v = getView();
        if (v != null) {
            hideCurrentView(v, R.id.cup_overview_holder, LEFT);
            hideCurrentView(v, R.id.cup_fragment_next, LEFT);
            showView(v, R.id.cup_results_holder, RIGHT);
            updateResults();

            Menu menu = mToolbar.getMenu();
            menu.findItem(R.id.action_cup_setup).setVisible(false);
            menu.findItem(R.id.action_cup_done).setVisible(false);
        }

        mCurrentView = CUP_RESULTS;
    }

    /**
     * Toggles the test. With the time selector showing, it starts a test: the chosen duration
     * becomes the run time, a single-zone list is built and the progress indicator replaces the
     * selector. Otherwise it stops the test: the selector returns, the texts and icon reset and
     * the start time is cleared. Both branches end with startManualZones, and items stays null on
     * the stop branch.
     */
    private void onCupPlayClicked() {
        View v = getView();
        if (v == null) {
            return;
        }

        List<ZoneDurationItem> items = null;
        if (mTimeSelector.getVisibility() == View.VISIBLE) {
            // Without a device id nothing starts and no pane changes.
            if (getDeviceId() == null) {
                return;
            }

            double duration = mTimeSelector.getTime();
            mZone.setCatchCupRunTime(OrbitTime.toMinutesDouble(duration));
            items = new ArrayList<>();
            items.add(new ZoneDurationItem(mZone, duration));
            mTimeSelector.setVisibility(View.GONE);
            showView(v, R.id.catch_cup_progress, GROW);
            ((HomeProgramProgressIndicator) v.findViewById(R.id.catch_cup_progress)).clearEverything();
            ((TextView) v.findViewById(R.id.catch_cup_test_header)).setText(R.string.zone_cup_running_title);
            ((TextView) v.findViewById(R.id.catch_cup_test_body)).setText(R.string.zone_cup_running_body);
            CellView cellView = v.findViewById(R.id.catch_cup_test_play);
            cellView.setContentDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stop_button));
        } else {
            hideCurrentView(v, R.id.catch_cup_progress, SHRINK);
            showView(v, R.id.catch_cup_time_selector, GROW);
            ((HomeProgramProgressIndicator) v.findViewById(R.id.catch_cup_progress)).stop();
            ((TextView) v.findViewById(R.id.catch_cup_test_header)).setText(R.string.zone_cup_test_title);
            ((TextView) v.findViewById(R.id.catch_cup_test_body)).setText(R.string.zone_cup_test_body);
            mCatchCupRemainingTime.setText("");
            CellView cellView = v.findViewById(R.id.catch_cup_test_play);
            cellView.setContentDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.small_play_button));
            mStartedWateringTime = null;
        }

        Model.getInstance().startManualZones(items);
    }

    /**
     * Opens the full results from the summary and fills them.
     */
    private void onFullTestPressed() {
        View v = getView();
        if (v != null) {
            hideCurrentView(v, R.id.cup_results_holder, LEFT);
            showView(v, R.id.cup_results_full_holder, RIGHT);
            updateFullResults();
        }

        mCurrentView = CUP_RESULTS_FULL;
    }

    /**
     * Opens the grid from the summary as CUP_OVERVIEW_VOLUMES, so back returns to the summary and
     * the next button stays hidden.
     */
    private void onVolumePressed() {
        View v = getView();
        if (v != null) {
            hideCurrentView(v, R.id.cup_results_holder, LEFT);
            showView(v, R.id.cup_overview_holder, RIGHT);

            Menu menu = mToolbar.getMenu();
            menu.findItem(R.id.action_cup_setup).setVisible(!mInEditMode);
            menu.findItem(R.id.action_cup_done).setVisible(mInEditMode);
        }

        mCurrentView = CUP_OVERVIEW_VOLUMES;
    }

    /**
     * After confirmation it clears the volumes and run time, refreshes the grid and returns to
     * instructions. Resetting mFirstView as well makes a later back from the summary step to the
     * grid instead of leaving.
     */
    private void onRetestPressed() {
        if (getActivity() == null || getActivity().isDestroyed() || isDetached()) {
            //sanity...
            return;
        }
        new OrbitAlertDialogBuilder(getActivity(), "Zone", "Confirmation", "retest")
                .setTitle(R.string.zone_cup_results_retest_dialog_title)
                .setMessage(R.string.zone_cup_results_retest_dialog_body)
                .addButton(R.string.zone_cup_results_retest, view -> {
                    mZone.setCatchCupVolumes(new int[0]);
                    mZone.setCatchCupRunTime(0.0);

                    View v = getView();
                    if (v != null) {
                        ((RecyclerView) v.findViewById(R.id.cup_overview_recycler)).getAdapter().notifyDataSetChanged();
                        hideCurrentView(v, R.id.cup_results_holder, RIGHT);
                        showView(v, R.id.cup_preliminary_holder, LEFT);
                        showView(v, R.id.cup_fragment_next, LEFT);
                    }

                    mCurrentView = CUP_INSTRUCTIONS;
                    mFirstView = CUP_INSTRUCTIONS;
                })
                .show();
    }

    /**
     * The flag sends the next onBackPressed straight to popping the back stack.
     */
    private void onDonePressed() {
        mDonePressed = true;
        super.onBackPressed();
    }

    /**
     * Instructions are the first pane, so back leaves the fragment.
     */
    private void onCupInstructionBackPressed() {
        if (!isFragmentActive()) {
            //sanity...
            return;
        }
        FragmentManager fm = getFm();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    /**
     * Returns from the running pane to instructions. It does not stop a running test.
     */
    private void onCupRunningBackPressed() {
        View v = getView();
        if (v != null) {
            hideCurrentView(v, R.id.cup_running_holder, RIGHT);
            showView(v, R.id.cup_preliminary_holder, LEFT);
        }

        mCurrentView = CUP_INSTRUCTIONS;
    }

    /**
     * Returns to the running pane and hides both edit menu items, which belong only to the grid.
     */
    private void onCupOverviewBackPressed() {
        View v = getView();
        if (v != null) {
            Menu menu = mToolbar.getMenu();
            menu.findItem(R.id.action_cup_setup).setVisible(false);
            menu.findItem(R.id.action_cup_done).setVisible(false);

            hideCurrentView(v, R.id.cup_overview_holder, RIGHT);
            showView(v, R.id.cup_running_holder, LEFT);
        }

        mCurrentView = CUP_RUNNING;
    }

    /**
     * When the flow opened on the summary, back leaves the fragment. Otherwise it returns to the
     * grid, restoring the next button and the edit-mode menu items.
     */
    private void onCupResultsBackPressed() {
        if (mFirstView == CUP_RESULTS) {
            FragmentManager fm = getFm();
            fm.popBackStack();
            return;
        }

        View v = getView();
        if (v != null) {
            Menu menu = mToolbar.getMenu();
            menu.findItem(R.id.action_cup_setup).setVisible(!mInEditMode);
            menu.findItem(R.id.action_cup_done).setVisible(mInEditMode);

            hideCurrentView(v, R.id.cup_results_holder, RIGHT);
            showView(v, R.id.cup_fragment_next, LEFT);
            showView(v, R.id.cup_overview_holder, LEFT);
        }

        mCurrentView = CUP_OVERVIEW;
    }

    /**
     * Leaving a grid opened from the summary saves the edited volumes and refreshes the summary
     * before showing it.
     */
    private void onCupOverviewVolumeBackPressed() {
        loadLandscapeDescriptions();
        View v = getView();
        if (v != null) {
            Menu menu = mToolbar.getMenu();
            menu.findItem(R.id.action_cup_setup).setVisible(false);
            menu.findItem(R.id.action_cup_done).setVisible(false);

            updateResults();
            hideCurrentView(v, R.id.cup_overview_holder, RIGHT);
            showView(v, R.id.cup_results_holder, LEFT);
        }

        mCurrentView = CUP_RESULTS;
    }

    /**
     * Saves the zone, including any run time edited in the picker, before returning to the
     * summary.
     */
    private void onCupFullResultsBackPressed() {
        loadLandscapeDescriptions();
        View v = getView();
        if (v != null) {
            hideCurrentView(v, R.id.cup_results_full_holder, RIGHT);
            showView(v, R.id.cup_results_holder, LEFT);
        }

        mCurrentView = CUP_RESULTS;
    }

    /**
     * Animates a pane out and sets it GONE when the animation ends; a pane that is already GONE is
     * skipped. LEFT and RIGHT slide it by its right coordinate to that side, so a pane with right
     * 1080 moves to -1080 for LEFT. SHRINK scales it to zero.
     */
    private void hideCurrentView(@NonNull View parent, int view, @CupFragmentAnimationDirection int direction) {
        View v = parent.findViewById(view);
        if (v != null && v.getVisibility() != View.GONE) {
            ViewPropertyAnimator animation = v.animate()
                    .setStartDelay(0)
                    .setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR))
                    .withEndAction(() -> {
                        View current = parent.findViewById(view);
                        if (current != null) {
                            current.setVisibility(View.GONE);
                        }
                    });

            switch (direction) {
                case LEFT:
                case RIGHT:
                    animation.translationX(v.getRight() * (direction == LEFT ? -1 : 1));
                    break;
                case SHRINK:
                    animation.scaleX(0.0f).scaleY(0.0f);
                    break;
            }
        }
    }

    /**
     * Makes a pane visible and animates it in after ANIMATION_DELAY; a pane that is already
     * VISIBLE is left alone. LEFT and RIGHT place it off that side by its right coordinate and
     * slide it to zero translation. GROW scales it up from zero.
     */
    private void showView(@NonNull View parent, int view, @CupFragmentAnimationDirection int direction) {
        View v = parent.findViewById(view);
        if (v != null && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);

            switch (direction) {
                case LEFT:
                case RIGHT:
                    v.setX(v.getRight() * (direction == LEFT ? -1 : 1));
                    v.animate()
                            .setStartDelay(ANIMATION_DELAY)
                            .translationX(0.0f)
                            .setInterpolator(mOvershootInterpolator);
                    break;
                case GROW:
                    v.setScaleX(0.0f);
                    v.setScaleY(0.0f);

                    v.animate()
                            .setStartDelay(ANIMATION_DELAY)
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setInterpolator(mOvershootInterpolator);
                    break;
            }
        }
    }

    /**
     * Runs only when the view, an active timer and a current program all exist. It loads the
     * program's run times into the indicator and starts it at the current station, offset by the
     * seconds already watered. Station 0 or a missing start time starts the offset at zero.
     */
    private void onTestingStarted() {
        View view = getView();
        Model model = Model.getInstance();
        SprinklerTimer timer = model.getActiveTimer();

        if (view != null && timer != null && timer.getCurrentProgram() != null) {
            TimerStatus status = timer.getTimerStatus();
            int station = status.getCurrentStation();
            // Both times are taken as UTC with their fields kept, so the difference compares
            // wall-clock fields.
            DateTime now = DateTime.now().withZoneRetainFields(DateTimeZone.UTC);
            mStartedWateringTime = status.getStartedWateringTime();

            HomeProgramProgressIndicator watchout = view.findViewById(R.id.catch_cup_progress);
            watchout.clearZoneList();
            watchout.addZoneItems(timer.getCurrentProgram().getRunTimes(), 1.0f);
            watchout.setCurrentStation(station, station > 0 && mStartedWateringTime != null ?
                    Seconds.secondsBetween(mStartedWateringTime.withZoneRetainFields(DateTimeZone.UTC),
                            now.withZoneRetainFields(DateTimeZone.UTC)).getSeconds() : 0.0);
            // Called on each indicator update. A null station means the run finished and completes
            // on the UI thread. A station below 1, or a showing selector, blanks the remaining
            // time; otherwise the time left comes from the status.
            watchout.setOnTimerUpdatedListener(newStation -> {
                if (getView() == null) {
                    return;
                }

                if (newStation == null) {
                    if (getActivity() != null && !isDetached()) {
                        getActivity().runOnUiThread(() -> onTestingComplete());
                    }

                    mCatchCupRemainingTime.setText("");
                } else if (newStation.getStation() < 1) {
                    mCatchCupRemainingTime.setText("");
                } else if (mTimeSelector.getVisibility() != View.VISIBLE) {
                    mCatchCupRemainingTime.setText((status.getCurrentStationTimeLeft(getActivity())));
                } else {
                    mCatchCupRemainingTime.setText("");
                }
            });

            watchout.run();
        }
    }

    /**
     * Measures the run from mStartedWateringTime to now in whole seconds and stores it on the zone
     * in minutes. It then restores the selector state and advances to the grid without taking the
     * selector's time.
     */
    private void onTestingComplete() {
        if (getActivity() == null || getActivity().isDestroyed() || isDetached()) {
            //sanity...
            return;
        }
        if (mStartedWateringTime != null) {
            double duration = (double) Seconds.secondsBetween(mStartedWateringTime.withZoneRetainFields(DateTimeZone.UTC),
                    DateTime.now().withZoneRetainFields(DateTimeZone.UTC)).getSeconds();
            mZone.setCatchCupRunTime(OrbitTime.toMinutesDouble(duration));
        }

        View v = getView();
        if (v != null) {
            mCatchCupRemainingTime.setText("");
            hideCurrentView(v, R.id.catch_cup_progress, SHRINK);
            showView(v, R.id.catch_cup_time_selector, GROW);

            TextView tv = v.findViewById(R.id.catch_cup_test_header);
            tv.setText(R.string.zone_cup_test_title);
            tv = v.findViewById(R.id.catch_cup_test_body);
            tv.setText(R.string.zone_cup_test_body);
        }

        onCupRunningNextClicked(false);
    }

    @Override
    public void onCupClicked(int position, View cell) {
        // Sets this fragment's exit and return transitions, then adds the edit fragment over it in
        // fragment_frame. The shared elements are the tapped cell, the toolbar and the background,
        // named to match onCreateView and the adapter's format.
        setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.cup_edit_transform));
        setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

        // The edit fragment gets the zone as JSON plus the cup position and reports a value back
        // through onPicked.
        CupEditFragment fragment = CupEditFragment.newInstance(mZone.getJSON().toString(), position);
        fragment.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.cup_edit_transform));
        fragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
        fragment.setOnVolumePickedListener(this);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addSharedElement(cell, String.format("cupEdit%s", position));
        transaction.addSharedElement(mToolbar, "toolbar");
        View rootView = getView();
        if (rootView != null) {
            transaction.addSharedElement(rootView.findViewById(R.id.background_image), "backgroundImage");
        }
        transaction.add(R.id.fragment_frame, fragment, "cup_edit");
        transaction.addToBackStack("cup_edit");
        transaction.commit();
    }

    @Override
    public void onPicked(int value, int position) {
        int[] volumes = mZone.getCatchCupVolumes();
        // With no stored volumes, a new array of position + 1 entries is made, all zero except the
        // picked one. For example, position 4 gives a length of 5. A position past the end of
        // existing volumes grows the array to position + 1, keeping the earlier values.
        volumes = (volumes == null || volumes.length <= 0 ? new int[(position + 1)] : volumes);
        if (position >= volumes.length) {
            volumes = Arrays.copyOf(volumes, position + 1);
        }
        volumes[position] = value;
        mZone.setCatchCupVolumes(volumes);

        // Tells the adapter which cell changed so it can redraw that cup.
        View root = getView();
        if (root != null) {
            ((CupOverviewRecyclerAdapter) ((RecyclerView) root.findViewById(R.id.cup_overview_recycler))
                    .getAdapter()).onPicked(position);
        }
    }

    /**
     * Setup and done swap visibility and toggle edit mode. Both are consumed even when the view is
     * gone and nothing changes.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        Menu menu = getView() != null ? mToolbar.getMenu() : null;
        if (id == R.id.action_cup_setup) {
            if (menu != null) {
                item.setVisible(false);
                menu.findItem(R.id.action_cup_done).setVisible(true);
                startEditing();
            }

            return true;
        } else if (id == R.id.action_cup_done) {
            if (menu != null) {
                item.setVisible(false);
                menu.findItem(R.id.action_cup_setup).setVisible(true);
                endEditing();
            }

            return true;
        }

        return false;
    }

    /**
     * Sets the run time and refreshes both result panes, each skipped when there is no view.
     */
    public void onCatchCupRunTimeChanged(double runTimeMinutes) {
        mZone.setCatchCupRunTime(OrbitTime.toMinutesDouble(runTimeMinutes));
        updateFullResults();
        updateResults();
    }

    /**
     * Edit mode is stored even with no view, so it is saved and reapplied in onCreateView.
     */
    private void startEditing() {
        mInEditMode = true;
        if (getView() != null) {
            ((CupOverviewRecyclerAdapter) ((RecyclerView) getView().findViewById(R.id.cup_overview_recycler))
                    .getAdapter()).setIsEditing(true);
        }
    }

    private void endEditing() {
        mInEditMode = false;
        if (getView() != null) {
            ((CupOverviewRecyclerAdapter) ((RecyclerView) getView().findViewById(R.id.cup_overview_recycler))
                    .getAdapter()).setIsEditing(false);
        }
    }

    /**
     * Reacts only to the active timer, and only while the time selector is hidden, which is how a
     * running test shows here. A stop completes the test, and any other event restarts progress
     * tracking.
     */
    @Override
    public void onWateringEvent(@NonNull String timerId, boolean wateringStopped) {
        Model model = Model.getInstance();
        SprinklerTimer timer = model.getActiveTimer();
        if (timer == null || !timerId.equals(timer.getId())) {
            return;
        }

        if (mTimeSelector.getVisibility() == View.VISIBLE) {
            return;
        }

        if (wateringStopped) {
            onTestingComplete();
        } else {
            onTestingStarted();
        }
    }
}
