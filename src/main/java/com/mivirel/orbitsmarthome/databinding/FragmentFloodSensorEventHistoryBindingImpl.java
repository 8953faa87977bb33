/*
 * Connects the event history screen to its view model. Two observable booleans, isLoading and
 * isEmpty, drive the refresh spinner and the visibility of a text view. The adapter and pagination
 * object are attached to the list. A swipe on the SwipeRefreshLayout arrives in
 * _internalCallbackOnRefresh and asks the view model to load events. Setters and observable
 * changes set bits in mDirtyFlags under the instance lock, and executeBindings snapshots them and
 * touches only the views whose inputs changed.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

/**
 * Implementing this Listener lets the single refresh listener built in the constructor route back
 * into this object.
 */
public class FragmentFloodSensorEventHistoryBindingImpl extends FragmentFloodSensorEventHistoryBinding implements com.mivirel.orbitsmarthome.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Guidelines sit at slots 4 to 6. The constructor passes slot 5 as gHorizontal, slot 4 as
        // gVerticalLeft and slot 6 as gVerticalRight.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.g_vertical_left, 4);
        sViewsWithIds.put(R.id.g_horizontal, 5);
        sViewsWithIds.put(R.id.g_vertical_right, 6);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    // callbacks
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback17;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentFloodSensorEventHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 7-slot array, indices 0 through 6, in one walk of the view tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorEventHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observable slots: 0 for isLoading and 1 for isEmpty. Slot 0 is the
        // root layout itself, kept as floodSensorHistoryLayout. Slot 1 is the text view kept
        // privately here, because the base class has no field for it.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            );
        this.floodSensorEventHistoryRecyclerView.setTag(null);
        this.floodSensorEventHistorySwipeRefresh.setTag(null);
        this.floodSensorHistoryLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.mivirel.orbitsmarthome.generated.callback.OnRefreshListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask executeBindings tests (0x1b, 0x19, 0x18, 0x1a), so
                // this one bit rebinds everything, including the refresh listener.
                mDirtyFlags = 0x10L;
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
        // Id 6 stores the callback and id 11 the view model; 11 is also the id the view model
        // setter passes to notifyPropertyChanged.
        if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.history.callback.FloodSensorEventHistoryCallback) variable);
        }
        else if (11 == variableId) {
            setFloodSensorEventHistoryViewModel((com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.history.callback.FloodSensorEventHistoryCallback Callback) {
        // Stores the callback only: no dirty bit, no notification and no rebind. Neither
        // executeBindings nor the refresh handler reads it.
        this.mCallback = Callback;
    }
    @Override
    public void setFloodSensorEventHistoryViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel FloodSensorEventHistoryViewModel) {
        this.mFloodSensorEventHistoryViewModel = FloodSensorEventHistoryViewModel;
        synchronized(this) {
            // 0x8 marks the view model as replaced. It belongs to the masks 0x19, 0x18 and 0x1a,
            // so the next pass re-reads isLoading, isEmpty, the adapter and the pagination.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot numbers match the updateRegistration calls in executeBindings: 0 is
                // isLoading and 1 is isEmpty.
                return onChangeFloodSensorEventHistoryViewModelIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeFloodSensorEventHistoryViewModelIsEmpty((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFloodSensorEventHistoryViewModelIsLoading(androidx.databinding.ObservableBoolean FloodSensorEventHistoryViewModelIsLoading, int fieldId) {
        // fieldId 0 is reported when the ObservableBoolean value is set. Bit 0x1 limits the next
        // pass to the spinner.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFloodSensorEventHistoryViewModelIsEmpty(androidx.databinding.ObservableBoolean FloodSensorEventHistoryViewModelIsEmpty, int fieldId) {
        // Bit 0x2 limits the next pass to the empty-state text view.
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
            // Copies and clears the flags in one locked step, so changes arriving mid-pass set new
            // bits and cause another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel floodSensorEventHistoryViewModel = mFloodSensorEventHistoryViewModel;
        androidx.databinding.ObservableBoolean floodSensorEventHistoryViewModelIsLoading = null;
        boolean floodSensorEventHistoryViewModelIsEmpty = false;
        com.mivirel.orbitsmarthome.floodSensor.history.FloodSensorEventHistoryRecyclerViewAdapter floodSensorEventHistoryViewModelAdapter = null;
        boolean floodSensorEventHistoryViewModelIsLoadingBoolean = false;
        com.mivirel.orbitsmarthome.floodSensor.model.Pagination floodSensorEventHistoryViewModelPagination = null;
        androidx.databinding.ObservableBoolean floodSensorEventHistoryViewModelIsEmptyField = null;

        // Example: after isLoading becomes true the flags are 0x1. 0x1 & 0x19 is nonzero, so
        // isLoading is read. 0x1 & 0x18 and 0x1 & 0x1a are both zero, so only setRefreshing(true)
        // runs below.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (floodSensorEventHistoryViewModel != null) {
                        // read floodSensorEventHistoryViewModel.isLoading
                        floodSensorEventHistoryViewModelIsLoading = floodSensorEventHistoryViewModel.isLoading();
                    }
                // Re-points slot 0 at the current isLoading field; with no view model this passes
                // null and nothing is observed in that slot.
                updateRegistration(0, floodSensorEventHistoryViewModelIsLoading);


                // A null field leaves the value false, so the spinner is turned off.
                if (floodSensorEventHistoryViewModelIsLoading != null) {

                        // read floodSensorEventHistoryViewModel.isLoading.get()
                        floodSensorEventHistoryViewModelIsLoadingBoolean = floodSensorEventHistoryViewModelIsLoading.get();
                }
            }
            // Adapter and pagination are re-read only for a new view model or a full rebind;
            // loading and empty-state changes never touch the list.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (floodSensorEventHistoryViewModel != null) {
                        // read floodSensorEventHistoryViewModel.adapter
                        floodSensorEventHistoryViewModelAdapter = floodSensorEventHistoryViewModel.getAdapter();
                        // read floodSensorEventHistoryViewModel.pagination
                        floodSensorEventHistoryViewModelPagination = floodSensorEventHistoryViewModel.getPagination();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (floodSensorEventHistoryViewModel != null) {
                        // read floodSensorEventHistoryViewModel.isEmpty
                        floodSensorEventHistoryViewModelIsEmptyField = floodSensorEventHistoryViewModel.isEmpty();
                    }
                // Re-points slot 1 at the current isEmpty field, or at nothing when there is no
                // view model.
                updateRegistration(1, floodSensorEventHistoryViewModelIsEmptyField);


                // A null field leaves false, and that false is what bindVisibility receives.
                if (floodSensorEventHistoryViewModelIsEmptyField != null) {

                        // read floodSensorEventHistoryViewModel.isEmpty.get()
                        floodSensorEventHistoryViewModelIsEmpty = floodSensorEventHistoryViewModelIsEmptyField.get();
                }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Both calls act on the same RecyclerView and pass null values through when there is
            // no view model.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindAdapter(this.floodSensorEventHistoryRecyclerView, floodSensorEventHistoryViewModelAdapter);
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.addPagination(this.floodSensorEventHistoryRecyclerView, floodSensorEventHistoryViewModelPagination);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The refresh listener object never changes, so it is set only on a full rebind.
            this.floodSensorEventHistorySwipeRefresh.setOnRefreshListener(mCallback17);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The spinner follows isLoading both ways: true shows it and false hides it.
            this.floodSensorEventHistorySwipeRefresh.setRefreshing(floodSensorEventHistoryViewModelIsLoadingBoolean);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // How the boolean maps to a visibility is decided inside
            // DataBindingAdapter.bindVisibility.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindVisibility(this.mboundView1, floodSensorEventHistoryViewModelIsEmpty);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId) {
        // localize variables for thread safety
        // floodSensorEventHistoryViewModel != null
        boolean floodSensorEventHistoryViewModelJavaLangObjectNull = false;
        // floodSensorEventHistoryViewModel
        com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel floodSensorEventHistoryViewModel = mFloodSensorEventHistoryViewModel;



        // Reads the view model field once into a local. With no view model set, a swipe calls
        // nothing.
        floodSensorEventHistoryViewModelJavaLangObjectNull = (floodSensorEventHistoryViewModel) != (null);
        if (floodSensorEventHistoryViewModelJavaLangObjectNull) {




            floodSensorEventHistoryViewModel.loadEvents();
        }
    }
}
