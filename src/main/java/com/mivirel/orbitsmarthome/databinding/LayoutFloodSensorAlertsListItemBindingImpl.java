/*
 * Fills a flood sensor alert list item from an AlertCard and routes taps to a callback. Setting
 * the card or the callback sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under a lock and updates only the views whose bits are set. The
 * card's message id goes to the alert text, its image source goes through
 * DataBindingAdapter.bindResource, and its device name goes to the name text. Click listeners are
 * attached only on a full pass after invalidateAll. Both listeners lead into
 * _internalCallbackOnClick, which reads the current card and callback and calls onCardClick with
 * the card's id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.generated.callback.OnClickListener;

// LayoutFloodSensorAlertsListItemBindingImpl binds flood sensor alert card data to the list item views.
public class LayoutFloodSensorAlertsListItemBindingImpl extends LayoutFloodSensorAlertsListItemBinding implements OnClickListener.Listener {

    /**
     * Null because the layout pulls in no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of the seven guidelines, which have no expressions, to slots 5 through 11 of
     * the bindings array. Slots 0 to 4 hold the root and the four views that do have bindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.g_horizontal_top_card, 5);
        sViewsWithIds.put(R.id.g_vertical_left_card, 6);
        sViewsWithIds.put(R.id.g_vertical_right_card, 7);
        sViewsWithIds.put(R.id.g_vertical_left, 8);
        sViewsWithIds.put(R.id.g_horizontal_top, 9);
        sViewsWithIds.put(R.id.g_horizontal_bottom, 10);
        sViewsWithIds.put(R.id.g_vertical_right, 11);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    /**
     * mCallback5 has source id 1 and goes on the frame layout. mCallback6 has source id 2 and goes
     * on the device name text view. Both end in the same onCardClick call.
     */
    private final android.view.View.OnClickListener mCallback6;

    public LayoutFloodSensorAlertsListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 12 slots: the root, four bound views and seven guidelines.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutFloodSensorAlertsListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match sViewsWithIds. For example, slot 10 is g_horizontal_bottom, so
        // it is passed as gHorizontalBottom.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            );
        // Clears the tags that marked these views while the bindings were being mapped.
        this.floodSensorAlertsDeviceAlertMessageTextView.setTag(null);
        this.floodSensorAlertsDeviceImageView.setTag(null);
        this.floodSensorAlertsDeviceNameTextView.setTag(null);
        this.floodSensorAlertsFrameLayout.setTag(null);
        this.floodSensorHistoryLayout.setTag(null);
        // Stores this binding on the root so the binding can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        mCallback6 = new OnClickListener(this, 2);
        // Forces the first pass, which sets the texts, the image and both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x8 is set. executeBindings tests the card views with mask 0xa, and 8 &
                // 0xa = 8, so the card views also update on this pass; the listeners are attached
                // too.
                mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a change has not yet reached the views.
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
        // Ids 8, 4 and 5 go to the view model, alert card and callback setters. Any other id
        // returns false to report that this layout has no such variable. A value of the wrong type
        // fails the cast with a ClassCastException.
        if (8 == variableId) {
            setFloodSensorAlertsViewModel((com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel) variable);
        }
        else if (4 == variableId) {
            setAlertCard((com.mivirel.orbitsmarthome.floodSensor.model.AlertCard) variable);
        }
        else if (5 == variableId) {
            setCallBack((com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFloodSensorAlertsViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel FloodSensorAlertsViewModel) {
        // Only stores the value. It sets no dirty bit and sends no notification, and nothing in
        // executeBindings reads the view model.
        this.mFloodSensorAlertsViewModel = FloodSensorAlertsViewModel;
    }
    @Override
    public void setAlertCard(@Nullable com.mivirel.orbitsmarthome.floodSensor.model.AlertCard AlertCard) {
        this.mAlertCard = AlertCard;
        synchronized(this) {
            // 0x2 is the alertCard bit. notifyPropertyChanged(4) uses the same id that setVariable
            // maps to setAlertCard.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setCallBack(@Nullable com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback CallBack) {
        this.mCallBack = CallBack;
        synchronized(this) {
            // 0x4 is the callBack bit. It matches neither mask in executeBindings, because 0x4 &
            // 0xa = 0 and 0x4 & 0x8 = 0. A new callback therefore changes no views; it is read
            // when a tap happens.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since with zero watched fields no observed object can mark the binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the same lock the setters use. A setter that runs
        // during the pass sets its bit again and requests another rebind, so its change is not
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer alertCardImageSource = null;
        int alertCardMessage = 0;
        java.lang.String alertCardDeviceName = null;
        int androidxDatabindingViewDataBindingSafeUnboxAlertCardImageSource = 0;
        com.mivirel.orbitsmarthome.floodSensor.model.AlertCard alertCard = mAlertCard;
        com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback callBack = mCallBack;

        // Runs for the card bit or the full-pass bit. After setAlertCard alone the flags are 0x2,
        // and 0x2 & 0xa = 0x2, so the card views update.
        if ((dirtyFlags & 0xaL) != 0) {



                // When the card is null, the image source and device name stay null and the
                // message stays 0.
                if (alertCard != null) {
                    // read alertCard.imageSource
                    alertCardImageSource = alertCard.getImageSource();
                    // read alertCard.message
                    alertCardMessage = alertCard.getMessage();
                    // read alertCard.deviceName
                    alertCardDeviceName = alertCard.getDeviceName();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(alertCard.imageSource)
                androidxDatabindingViewDataBindingSafeUnboxAlertCardImageSource = androidx.databinding.ViewDataBinding.safeUnbox(alertCardImageSource);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // the message is a string resource id
            this.floodSensorAlertsDeviceAlertMessageTextView.setText(alertCardMessage);
            // safeUnbox turns a null image source into 0 before it reaches bindResource.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindResource(this.floodSensorAlertsDeviceImageView, androidxDatabindingViewDataBindingSafeUnboxAlertCardImageSource);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorAlertsDeviceNameTextView, alertCardDeviceName);
        }
        // Only invalidateAll sets bit 0x8. The listeners are therefore attached on a full pass and
        // not on every card or callback change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.floodSensorAlertsDeviceNameTextView.setOnClickListener(mCallback6);
            this.floodSensorAlertsFrameLayout.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each OnClickListener was given in the constructor: 1 for the
        // frame and 2 for the device name.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // alertCard
                com.mivirel.orbitsmarthome.floodSensor.model.AlertCard alertCard = mAlertCard;
                // callBack
                com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback callBack = mCallBack;
                // callBack != null
                boolean callBackJavaLangObjectNull = false;
                // alertCard != null
                boolean alertCardJavaLangObjectNull = false;
                // alertCard.id
                java.lang.String alertCardId = null;



                // The fields are copied into locals first, so the checks and the call use the same
                // objects. If the callback or the card is null, the tap is ignored.
                callBackJavaLangObjectNull = (callBack) != (null);
                if (callBackJavaLangObjectNull) {


                    alertCardJavaLangObjectNull = (alertCard) != (null);
                    if (alertCardJavaLangObjectNull) {


                        alertCardId = alertCard.getId();

                        callBack.onCardClick(alertCardId);
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // alertCard and callBack != null
                boolean alertCardAndCallBackJavaLangObjectNull;
                // alertCard != null
                boolean alertCardJavaLangObjectNull = false;
                // alertCard
                com.mivirel.orbitsmarthome.floodSensor.model.AlertCard alertCard = mAlertCard;
                // callBack != null
                boolean callBackJavaLangObjectNull = false;
                // callBack
                com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback callBack = mCallBack;
                // alertCard.id
                java.lang.String alertCardId = null;



                // Gives the same result as case 1, with both null checks combined into one flag
                // before the call.
                alertCardJavaLangObjectNull = (alertCard) != (null);
                callBackJavaLangObjectNull = (callBack) != (null);
                alertCardAndCallBackJavaLangObjectNull = (callBackJavaLangObjectNull) & (alertCardJavaLangObjectNull);
                if (alertCardAndCallBackJavaLangObjectNull) {




                    alertCardId = alertCard.getId();

                    callBack.onCardClick(alertCardId);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): alertCard
        flag 2 (0x4L): callBack
        flag 3 (0x8L): null
    flag mapping end*/
}
