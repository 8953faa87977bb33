/*
 * Finds ten views, the root plus nine with ids, in one mapBindings pass and passes the nine to the
 * parent constructor in slot order. setQRCodeCallback marks 0x1 and requests a rebind, while
 * invalidateAll marks 0x2. mCallback1 is built once with source id 1 and attached during the first
 * executeBindings after an invalidateAll. Because the click handler reads mQRCodeCallback at click
 * time, replacing the callback needs no listener change.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * Binds fragment_flood_sensor_scan_qr_code: a click on the manual-entry button goes to
 * qRCodeCallback.onClickManualQRCode() through _internalCallbackOnClick.
 */
public class FragmentFloodSensorScanQrCodeBindingImpl extends FragmentFloodSensorScanQrCodeBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Values 1 to 9 are slots in the bindings array. They must match the casts and argument
        // order in the private constructor; slot 2 is the Button that gets the click listener.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root layout; every other view is found by its id.
        sViewsWithIds.put(R.id.camera_container, 1);
        sViewsWithIds.put(R.id.flood_sensor_manual_qrcode_text, 2);
        sViewsWithIds.put(R.id.flood_sensor_qrcode_horizontal_bottom, 3);
        sViewsWithIds.put(R.id.flood_sensor_qrcode_instructions, 4);
        sViewsWithIds.put(R.id.flood_sensor_qrcode_instructions_two, 5);
        sViewsWithIds.put(R.id.flood_sensor_q_r_code_toolbar, 6);
        sViewsWithIds.put(R.id.flood_sensor_qrcode_vertical_left, 7);
        sViewsWithIds.put(R.id.flood_sensor_qrcode_vertical_right, 8);
        sViewsWithIds.put(R.id.qr_code_text_layout, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentFloodSensorScanQrCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root in slot 0 and the nine id'd views in slots 1 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorScanQrCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields; onFieldChange accordingly returns false.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback1 exists, so the 0x2 it sets makes the first executeBindings attach
        // the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; only 0x2 matters to executeBindings, so a dropped 0x1
                // loses nothing.
                mDirtyFlags = 0x2L;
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
        if (com.mivirel.orbitsmarthome.BR.qRCodeCallback == variableId) {
            setQRCodeCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setQRCodeCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback QRCodeCallback) {
        // Changes no view: flags 0x1 alone give (0x1 & 0x2) == 0 in executeBindings, so the
        // listener is not attached again.
        this.mQRCodeCallback = QRCodeCallback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.mivirel.orbitsmarthome.BR.qRCodeCallback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter called during binding marks
        // a fresh flag for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener is attached on the full invalidate (0x2) only; it reads the callback at
        // click time.
        if ((dirtyFlags & 0x2L) != 0) {
            this.floodSensorManualQRCodeText.setOnClickListener(mCallback1);
        }
    }

    /**
     * sourceId and the view are not checked, since 1 is the only listener id in this layout.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback qRCodeCallback = mQRCodeCallback;

        // With no callback set, a click does nothing.
        if (qRCodeCallback != null) {
            qRCodeCallback.onClickManualQRCode();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): qRCodeCallback
        flag 1 (0x2L): null
    flag mapping end*/
}
