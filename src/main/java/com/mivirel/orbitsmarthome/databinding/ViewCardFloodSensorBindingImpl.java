/*
 * Binds a FloodSensor and a FloodSensorClickCallback to the flood sensor card: the sensor's name
 * goes into the name text, and a tap on the card forwards the current sensor to the callback. Each
 * setter stores its value, sets a bit in mDirtyFlags under the instance lock and requests a
 * rebind; executeBindings then takes the flags, clears them and updates only the views whose bits
 * were set. Bit 0x1 is the sensor, 0x2 the callback and 0x4 a full refresh set by invalidateAll.
 * The click listener is created once and reads the fields when clicked.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

public class ViewCardFloodSensorBindingImpl extends ViewCardFloodSensorBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The status images take part in no expression, so they are listed with their slots 2 and
        // 3 in the bindings array, while the card (slot 0) and name text (slot 1) are located
        // through their tags.
        sViewsWithIds.put(R.id.flood_sensor_image, 2);
        sViewsWithIds.put(R.id.flood_sensor_status_image, 3);
    }
    @NonNull
    private final android.view.View.OnClickListener mCallback16;

    public ViewCardFloodSensorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 4 slots, and the private constructor casts each slot by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewCardFloodSensorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags mapBindings used to locate these views, so they no longer hold binding
        // markers.
        this.floodSensorCardView.setTag(null);
        this.floodSensorViewCardName.setTag(null);
        // Stores this binding on the root, so a later lookup of the binding for the same view
        // returns this instance.
        setRootTag(root);
        // Source id 1 is what _internalCallbackOnClick receives; with a single listener that
        // method does not need to check it.
        mCallback16 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Starts from flag 0x4, so the first executeBindings installs the click listener and,
        // since 0x5 & 0x4 is nonzero, also sets the name text, to null while no sensor is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because the 0x4 bit alone already selects both
                // update blocks in executeBindings.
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
        // 1 selects floodSensor and 6 selects callback, the same ids the setters pass to
        // notifyPropertyChanged; any other id returns false so the caller knows this layout has no
        // such variable.
        if (1 == variableId) {
            setFloodSensor((com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor) variable);
        }
        else if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.home.callback.FloodSensorClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFloodSensor(@Nullable com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor FloodSensor) {
        this.mFloodSensor = FloodSensor;
        synchronized(this) {
            // Bit 0x1 falls within the 0x5 mask, so the next pass rereads the name; a null sensor
            // is allowed and clears the text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.home.callback.FloodSensorClickCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // No update block tests 0x2, because the click listener reads mCallback at click time,
            // so no view has to change.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so no field change can mark the binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a setter running during this pass
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor floodSensor = mFloodSensor;
        com.mivirel.orbitsmarthome.floodSensor.home.callback.FloodSensorClickCallback callback = mCallback;
        java.lang.String floodSensorName = null;

        // Example: after only setFloodSensor the flags are 0x1; 0x1 & 0x5 is nonzero, so the name
        // is read and set, while 0x1 & 0x4 is zero, so the listener is left as it was.
        if ((dirtyFlags & 0x5L) != 0) {



                if (floodSensor != null) {
                    // read floodSensor.name
                    floodSensorName = floodSensor.getName();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.floodSensorCardView.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorViewCardName, floodSensorName);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor floodSensor = mFloodSensor;
        com.mivirel.orbitsmarthome.floodSensor.home.callback.FloodSensorClickCallback callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;



        // A null callback makes a tap do nothing; a non-null one still receives null when no
        // sensor has been set.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {


            callback.onClick(floodSensor);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x4 before
     * any binding pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): floodSensor
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
    flag mapping end*/
}
