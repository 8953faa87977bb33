/*
 * Implements the alerts binding by pushing view model state into the views and forwarding
 * pull-to-refresh gestures back to the view model. Setters and observable changes set bits in
 * mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits, reads
 * only the properties a set bit needs, and updates the recycler adapter, the refreshing spinner
 * and the empty-state text. The ObservableBoolean properties isEmpty and isLoading occupy observer
 * slots 0 and 1, which onFieldChange maps to bits 0x1 and 0x2. A refresh gesture enters through
 * mCallback30 and ends in loadAlerts on the current view model.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

public class FragmentFloodSensorAlertsBindingImpl extends FragmentFloodSensorAlertsBinding implements com.mivirel.orbitsmarthome.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the guideline ids to fixed slots 4, 5 and 6 of the array mapBindings fills; slots 0 to
     * 3 are found through the layout's own binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.g_vertical_left, 4);
        sViewsWithIds.put(R.id.g_horizontal, 5);
        sViewsWithIds.put(R.id.g_vertical_right, 6);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    // listeners
    @NonNull
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback30;

    /**
     * Finds all seven views in one pass over the hierarchy and hands the resulting array to the
     * private constructor.
     */
    public FragmentFloodSensorAlertsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorAlertsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one for each observed ObservableBoolean. Array order is slot order, so
        // bindings[3] is the recycler, bindings[2] the swipe layout and bindings[0] the root
        // layout.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            );
        // Clears the tags that marked these views for lookup, as mapBindings has finished with
        // them.
        this.floodSensorEventHistoryRecyclerView.setTag(null);
        this.floodSensorEventHistorySwipeRefresh.setTag(null);
        this.floodSensorHistoryLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback30 = new com.mivirel.orbitsmarthome.generated.callback.OnRefreshListener(this, 1);
        // Sets the full-rebind bit so the first executeBindings installs the listener and reads
        // every property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask tested in executeBindings, so this single bit forces
                // every branch; it also replaces the all-ones start value.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether it came from a variable, an observable change
            // or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes by variable id to the matching setter; an id that matches neither returns false
        // so the caller can tell the variable is not part of this layout.
        boolean variableSet = true;
        if (8 == variableId) {
            setFloodSensorAlertsViewModel((com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel) variable);
        }
        else if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFloodSensorAlertsViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel FloodSensorAlertsViewModel) {
        this.mFloodSensorAlertsViewModel = FloodSensorAlertsViewModel;
        synchronized(this) {
            // Bit 0x4 is in all three property masks, so a new view model re-reads the adapter and
            // both observables but does not reinstall the refresh listener.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding's property 8 before the rebind is scheduled.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback Callback) {
        // Only stores the reference; executeBindings never reads mCallback, so no dirty bit is set
        // and no rebind is requested.
        this.mCallback = Callback;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for isEmpty, 1 for isLoading.
        // Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeFloodSensorAlertsViewModelIsEmpty((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeFloodSensorAlertsViewModelIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFloodSensorAlertsViewModelIsEmpty(androidx.databinding.ObservableBoolean FloodSensorAlertsViewModelIsEmpty, int fieldId) {
        // ObservableBoolean reports every value change with field id 0; any other id leaves the
        // flags untouched and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFloodSensorAlertsViewModelIsLoading(androidx.databinding.ObservableBoolean FloodSensorAlertsViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a change that arrives during this
            // pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean floodSensorAlertsViewModelIsLoadingGet = false;
        // Read once into a local so every branch of this pass sees the same view model.
        com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel floodSensorAlertsViewModel = mFloodSensorAlertsViewModel;
        com.mivirel.orbitsmarthome.floodSensor.alerts.FloodSensorAlertsRecyclerViewAdapter floodSensorAlertsViewModelAdapter = null;
        androidx.databinding.ObservableBoolean floodSensorAlertsViewModelIsEmpty = null;
        androidx.databinding.ObservableBoolean floodSensorAlertsViewModelIsLoading = null;
        boolean floodSensorAlertsViewModelIsEmptyGet = false;

        // 0x17 is the union of 0x1, 0x2, 0x4 and 0x10; when none of these is set, no property is
        // read.
        if ((dirtyFlags & 0x17L) != 0) {


            // The adapter is read only when the view model changed or a full rebind runs, since no
            // observable slot tracks it.
            if ((dirtyFlags & 0x14L) != 0) {

                    if (floodSensorAlertsViewModel != null) {
                        // read floodSensorAlertsViewModel.adapter
                        floodSensorAlertsViewModelAdapter = floodSensorAlertsViewModel.getAdapter();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (floodSensorAlertsViewModel != null) {
                        // read floodSensorAlertsViewModel.isEmpty
                        floodSensorAlertsViewModelIsEmpty = floodSensorAlertsViewModel.isEmpty();
                    }
                    // Moves slot 0's observer onto the current isEmpty object, or drops it when
                    // the view model or the property is null, so a later set() on it reaches
                    // onFieldChange.
                    updateRegistration(0, floodSensorAlertsViewModelIsEmpty);


                    // With no view model or no isEmpty object, isEmptyGet stays false.
                    if (floodSensorAlertsViewModelIsEmpty != null) {
                        // read floodSensorAlertsViewModel.isEmpty.get()
                        floodSensorAlertsViewModelIsEmptyGet = floodSensorAlertsViewModelIsEmpty.get();
                    }
            }
            if ((dirtyFlags & 0x16L) != 0) {

                    if (floodSensorAlertsViewModel != null) {
                        // read floodSensorAlertsViewModel.isLoading
                        floodSensorAlertsViewModelIsLoading = floodSensorAlertsViewModel.isLoading();
                    }
                    // Same for slot 1 and isLoading; a null view model leaves isLoadingGet false,
                    // which stops the spinner.
                    updateRegistration(1, floodSensorAlertsViewModelIsLoading);


                    if (floodSensorAlertsViewModelIsLoading != null) {
                        // read floodSensorAlertsViewModel.isLoading.get()
                        floodSensorAlertsViewModelIsLoadingGet = floodSensorAlertsViewModelIsLoading.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x14L) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindAdapter(this.floodSensorEventHistoryRecyclerView, floodSensorAlertsViewModelAdapter);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Set only on a full rebind, because mCallback30 is created once in the constructor
            // and never replaced.
            this.floodSensorEventHistorySwipeRefresh.setOnRefreshListener(mCallback30);
        }
        // For example, if only isLoading changed, the flags are 0x2: 0x16 matches, so the spinner
        // updates, while 0x14 and 0x15 miss and the adapter and empty text stay as they are.
        if ((dirtyFlags & 0x16L) != 0) {

            this.floodSensorEventHistorySwipeRefresh.setRefreshing(floodSensorAlertsViewModelIsLoadingGet);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Shows or hides the empty-state text from isEmptyGet, which is false when no view
            // model is bound.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindVisibility(this.mboundView1, floodSensorAlertsViewModelIsEmptyGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId) {
        // localize variables for thread safety
        // floodSensorAlertsViewModel != null
        boolean floodSensorAlertsViewModelJavaLangObjectNull = false;
        // floodSensorAlertsViewModel
        com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel floodSensorAlertsViewModel = mFloodSensorAlertsViewModel;



        // sourceId is not consulted; a refresh with no view model bound does nothing.
        floodSensorAlertsViewModelJavaLangObjectNull = (floodSensorAlertsViewModel) != (null);
        if (floodSensorAlertsViewModelJavaLangObjectNull) {




            floodSensorAlertsViewModel.loadAlerts();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
