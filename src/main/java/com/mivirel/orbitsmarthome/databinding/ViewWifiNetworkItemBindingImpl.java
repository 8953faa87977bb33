/*
 * Binds one Wi-Fi network row to a FloodSensorSetupWifiNetworkViewModel. The row shows the access
 * point's SSID, a signal icon chosen from its rssi, and a lock icon for open or secured networks,
 * with a highlighted background and larger text when the point is selected. setViewModel and
 * observed view-model changes set bits in mDirtyFlags and request a rebind, and executeBindings
 * later consumes those bits and pushes values into the five mapped views. Clicks on the row's
 * ConstraintLayout arrive at _internalCallbackOnClick, which forwards them to
 * viewModel.onSelected().
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

public class ViewWifiNetworkItemBindingImpl extends ViewWifiNetworkItemBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the divider is found by id, at slot 4 of the five-slot bindings array; slots 0 to 3
        // are found through binding tags, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.wifi_divider, 4);
    }
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewWifiNetworkItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of view slots mapBindings fills, matching indices 0 to 4 cast in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewWifiNetworkItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, matching the single registration slot 0 used by
        // setViewModel.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.floodSensorNetworkStrengthIcon.setTag(null);
        this.floodSensorNetworkTypeIcon.setTag(null);
        this.floodSensorSetupWifiConstraintLayout.setTag(null);
        this.wifiNetworkName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Marks the row dirty so the first executeBindings sets texts, icons and the click
        // listener even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, which executeBindings reads both as a value refresh (through the
                // 0x3 mask) and as the signal to attach the click listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit not yet consumed, whether from invalidateAll or from a view-model change,
            // counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 21 is the id of the viewModel variable
        if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiNetworkViewModel) variable);
        }
        else {
            // Other ids are left untouched and reported as not set.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiNetworkViewModel ViewModel) {
        // Listens for property changes on the new view model under local field 0 and drops the
        // listener on the previous one, so the new model's changes reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        // The new model's values are applied later in executeBindings, not during this call.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only registration, so any other id returns false and causes
                // no rebind.
                return onChangeViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiNetworkViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiNetworkViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // any property of the view model changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // A notice for any other field id is not acted on, so only whole-object notifications
        // refresh the row.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the bits under the lock means a change that arrives while
            // binding is under way sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelAccessPointOpen = false;
        android.graphics.drawable.Drawable viewModelLockDrawable = null;
        java.lang.String viewModelSsid = null;
        float viewModelTextSize = 0f;
        boolean viewModelIsSelected = false;
        int viewModelBackgroundColor = 0;
        com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPoint viewModelAccessPoint = null;
        int viewModelRssi = 0;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiNetworkViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null view model or a null access point keeps the defaults: no SSID, rssi 0,
                // the closed ic_lock icon, a transparent background and the text_title size.
                if (viewModel != null) {
                    // read viewModel.accessPoint
                    viewModelAccessPoint = viewModel.getAccessPoint();
                }


                if (viewModelAccessPoint != null) {
                    // read viewModel.accessPoint.ssid
                    viewModelSsid = viewModelAccessPoint.ssid;
                    // read viewModel.accessPoint.open
                    viewModelAccessPointOpen = viewModelAccessPoint.isOpen();
                    // read viewModel.accessPoint.selected
                    viewModelIsSelected = viewModelAccessPoint.isSelected;
                    // read viewModel.accessPoint.rssi
                    viewModelRssi = viewModelAccessPoint.rssi;
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelAccessPointOpen) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelIsSelected) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read viewModelAccessPointOpen ? @drawable/ic_lock_open : @drawable/ic_lock
                viewModelLockDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(floodSensorNetworkTypeIcon.getContext(), viewModelAccessPointOpen ? R.drawable.ic_lock_open : R.drawable.ic_lock);
            // Worked case: a selected access point gets transparent_gray_background and the
            // text_header size, and an unselected one gets transparent and text_title.
            if((dirtyFlags & 0x3L) != 0) {
                // read viewModelIsSelected ? @color/transparent_gray_background : @color/transparent
                viewModelBackgroundColor = getColorFromResource(floodSensorSetupWifiConstraintLayout, viewModelIsSelected ? R.color.transparent_gray_background : R.color.transparent);
            if(viewModelIsSelected) {
                    // read @dimen/text_header
                    viewModelTextSize = wifiNetworkName.getResources().getDimension(R.dimen.text_header);
                }
                else {
                    // read @dimen/text_title
                    viewModelTextSize = wifiNetworkName.getResources().getDimension(R.dimen.text_title);
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // bindWifiImageSrc chooses the strength icon from rssi; with no access point it
            // receives 0.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindWifiImageSrc(this.floodSensorNetworkStrengthIcon, viewModelRssi);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.floodSensorNetworkTypeIcon, viewModelLockDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.floodSensorSetupWifiConstraintLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelBackgroundColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wifiNetworkName, viewModelSsid);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.wifiNetworkName, viewModelTextSize);
        }
        // Only invalidateAll sets 0x2, so the listener is attached on a full refresh and not again
        // on each view-model change; mCallback never changes, so once is enough.
        if ((dirtyFlags & 0x2L) != 0) {
            this.floodSensorSetupWifiConstraintLayout.setOnClickListener(mCallback);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel.onSelected()
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiNetworkViewModel viewModel = mViewModel;


        // A click before a view model is set, or after it has been set to null, does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onSelected();
        }
    }
}
