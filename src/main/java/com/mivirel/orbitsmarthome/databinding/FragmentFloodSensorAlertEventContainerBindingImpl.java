/*
 * Connects the flood sensor alert history container layout to its view model and callback. Setters
 * store the variable, set a dirty bit, notify listeners and request a rebind. executeBindings
 * later takes the bits under the lock, clears them, and calls the DataBindingAdapter static
 * methods only for the inputs that changed. Bit 0x1 is the view model, 0x2 the callback and 0x4
 * the initial binding. Each adapter call is gated on a mask that includes 0x4, so every call runs
 * on the first pass, which the constructor triggers through invalidateAll.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.callback.FloodSensorAlertsEventHistoryContainerCallback;
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.viewModel.FloodSensorAlertsEventHistoryContainerViewModel;

public class FragmentFloodSensorAlertEventContainerBindingImpl extends FragmentFloodSensorAlertEventContainerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the toolbar's ID to slot 3 of the bindings array, so mapBindings finds that view by
        // ID; the other slots are filled from the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_alert_event_history_toolbar, 3);
    }

    public FragmentFloodSensorAlertEventContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills four slots: 0 the root ConstraintLayout, 1 the
        // TabLayout, 2 the ViewPager and 3 the toolbar view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorAlertEventContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is null-checked before being wrapped in ToolbarBinding, and null is passed when
        // it is empty; a local field count of 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (bindings[3] != null) ? com.mivirel.orbitsmarthome.databinding.ToolbarBinding.bind((View) bindings[3]) : null
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the binding tags that mapBindings used to locate these views, so the tags stay
        // free for other uses.
        this.floodSensorAlertsEventHistoryTabLayout.setTag(null);
        this.floodSensorAlertsEventHistoryViewPager.setTag(null);
        this.floodSensorHistoryLayout.setTag(null);
        // Stores this binding on the root so it can later be retrieved from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only the initial-binding bit; because 0x4 is in
                // every gating mask (0x5, 0x4, 0x6), the next pass runs all three adapter calls.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The numeric IDs 10 and 6 select the view model and the callback, matching the numbers
        // passed to notifyPropertyChanged in the setters; any other ID returns false to show
        // nothing was applied.
        if (10 == variableId) {
            setFloodSensorEventHistoryContainerViewModel((com.mivirel.orbitsmarthome.floodSensor.alertsHistory.viewModel.FloodSensorAlertsEventHistoryContainerViewModel) variable);
        }
        else if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.alertsHistory.callback.FloodSensorAlertsEventHistoryContainerCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFloodSensorEventHistoryContainerViewModel(@Nullable FloodSensorAlertsEventHistoryContainerViewModel FloodSensorEventHistoryContainerViewModel) {
        this.mFloodSensorEventHistoryContainerViewModel = FloodSensorEventHistoryContainerViewModel;
        synchronized(this) {
            // Sets only bit 0x1, so the next pass refreshes the pager adapter but does not repeat
            // the tab linking or the page listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        // requestRebind schedules executeBindings rather than running it now, so several setter
        // calls in a row are applied in one pass.
        super.requestRebind();
    }
    public void setCallback(@Nullable FloodSensorAlertsEventHistoryContainerCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Sets bit 0x2, which re-runs only the onPageSelected binding on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside the view model never trigger a
        // rebind; only calling the setters does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter that runs during this pass sets
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.alertsHistory.viewModel.FloodSensorAlertsEventHistoryContainerViewModel floodSensorEventHistoryContainerViewModel = mFloodSensorEventHistoryContainerViewModel;
        com.mivirel.orbitsmarthome.floodSensor.alertsHistory.FloodSensorAlertsEventHistoryTabPagerAdapter floodSensorEventHistoryContainerViewModelPagerAdapter = null;
        com.mivirel.orbitsmarthome.floodSensor.alertsHistory.callback.FloodSensorAlertsEventHistoryContainerCallback callback = mCallback;

        // Example: after only the view model setter runs, dirtyFlags is 0x1; 0x1 & 0x5 is nonzero,
        // so the adapter is read and bound, while 0x1 & 0x4 and 0x1 & 0x6 are zero, so the other
        // two calls are skipped.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null view model the adapter stays null, and that null is still passed to
                // bindViewPagerAdapter below.
                if (floodSensorEventHistoryContainerViewModel != null) {
                    // read floodSensorEventHistoryContainerViewModel.pagerAdapter
                    floodSensorEventHistoryContainerViewModelPagerAdapter = floodSensorEventHistoryContainerViewModel.getPagerAdapter();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on the initial binding or after invalidateAll, linking the tabs to the
            // pager once.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindViewPagerTabs(this.floodSensorAlertsEventHistoryTabLayout, this.floodSensorAlertsEventHistoryViewPager);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Runs when the callback changes or on the initial binding, and passes the current
            // callback even if it is null.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.onPageSelected(this.floodSensorAlertsEventHistoryViewPager, callback);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Uses the adapter read above, or null, whenever the view model changed or on the
            // initial pass.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindViewPagerAdapter(this.floodSensorAlertsEventHistoryViewPager, floodSensorEventHistoryContainerViewModelPagerAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): floodSensorEventHistoryContainerViewModel
        flag 1 (0x2L): callback
        flag 2 (0x4L): initial binding
    flag mapping end*/
}
