/*
 * Declares the view handles and the two bindable variables for the dialog that edits a flood
 * sensor's high and low temperature alert thresholds. The static inflate and bind factories all
 * resolve to the same dialog layout, which the data-binding runtime builds into a concrete
 * subclass. Through that subclass, callers set the summary view model and the callback. The
 * constructor receives every view already cast, so each public field is non-null and final.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback;
import com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel;

/**
 * Callers set the view model and callback through the abstract setters, which a concrete subclass
 * implements. The inflate and bind factories create that subclass instance.
 */
public abstract class ViewFloodSensorTemperatureThresholdDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView floodSensorAlertTempSummaryDialogHighTempDegree;
    @NonNull
    public final TextView floodSensorAlertTempSummaryDialogLowTempDegree;
    @NonNull
    public final Guideline gHorizontalBottom;
    @NonNull
    public final Guideline gHorizontalTop;
    @NonNull
    public final Guideline gVerticalLeft;
    @NonNull
    public final Guideline gVerticalRight;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final EditText viewFloodSensorAlertTempSummaryDialogHighTempEditText;
    @NonNull
    public final TextView viewFloodSensorAlertTempSummaryDialogHighTempLabel;
    @NonNull
    public final EditText viewFloodSensorAlertTempSummaryDialogLowTempEditText;
    @NonNull
    public final TextView viewFloodSensorAlertTempSummaryDialogLowTempLabel;
    /**
     * Read by the getter and written by the subclass's setter. It stays null until the setter is
     * called.
     */
    @Bindable
    protected FloodSensorSummaryViewModel mFloodSensorSummaryViewModel;
    /**
     * Holds the callback on the same terms. The getter returns null until setCallback has run.
     */
    @Bindable
    protected FloodSensorSummaryCallback mCallback;
    /**
     * _localFieldCount tells the base class how many observable fields to track. The rest of the
     * arguments are the dialog's views, stored in the same order as the fields.
     */
    protected ViewFloodSensorTemperatureThresholdDialogBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button cancelButton, View dividerView,
        TextView floodSensorAlertTempSummaryDialogHighTempDegree,
        TextView floodSensorAlertTempSummaryDialogLowTempDegree, Guideline gHorizontalBottom,
        Guideline gHorizontalTop, Guideline gVerticalLeft, Guideline gVerticalRight,
        Button saveButton, EditText viewFloodSensorAlertTempSummaryDialogHighTempEditText,
        TextView viewFloodSensorAlertTempSummaryDialogHighTempLabel,
        EditText viewFloodSensorAlertTempSummaryDialogLowTempEditText,
        TextView viewFloodSensorAlertTempSummaryDialogLowTempLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.dividerView = dividerView;
        this.floodSensorAlertTempSummaryDialogHighTempDegree = floodSensorAlertTempSummaryDialogHighTempDegree;
        this.floodSensorAlertTempSummaryDialogLowTempDegree = floodSensorAlertTempSummaryDialogLowTempDegree;
        this.gHorizontalBottom = gHorizontalBottom;
        this.gHorizontalTop = gHorizontalTop;
        this.gVerticalLeft = gVerticalLeft;
        this.gVerticalRight = gVerticalRight;
        this.saveButton = saveButton;
        this.viewFloodSensorAlertTempSummaryDialogHighTempEditText = viewFloodSensorAlertTempSummaryDialogHighTempEditText;
        this.viewFloodSensorAlertTempSummaryDialogHighTempLabel = viewFloodSensorAlertTempSummaryDialogHighTempLabel;
        this.viewFloodSensorAlertTempSummaryDialogLowTempEditText = viewFloodSensorAlertTempSummaryDialogLowTempEditText;
        this.viewFloodSensorAlertTempSummaryDialogLowTempLabel = viewFloodSensorAlertTempSummaryDialogLowTempLabel;
    }

    /**
     * The subclass stores the view model and requests a rebind. Null is allowed.
     */
    public abstract void setFloodSensorSummaryViewModel(
            @Nullable FloodSensorSummaryViewModel floodSensorSummaryViewModel);

    @Nullable
    public FloodSensorSummaryViewModel getFloodSensorSummaryViewModel() {
        return mFloodSensorSummaryViewModel;
    }

    /**
     * Null is allowed, and the dialog then has no callback.
     */
    public abstract void setCallback(@Nullable FloodSensorSummaryCallback callback);

    @Nullable
    public FloodSensorSummaryCallback getCallback() {
        return mCallback;
    }

    @NonNull
    public static ViewFloodSensorTemperatureThresholdDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component. When attachToRoot is true, the dialog view
        // is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewFloodSensorTemperatureThresholdDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates the dialog layout and casts the binding it returns to this type. The component
        // argument is passed through to the binding.
        return ((ViewFloodSensorTemperatureThresholdDialogBinding)ViewDataBinding.<ViewFloodSensorTemperatureThresholdDialogBinding>inflateInternal(inflater, R.layout.view_flood_sensor_temperature_threshold_dialog, root, attachToRoot, component));
    }
    @NonNull
    public static ViewFloodSensorTemperatureThresholdDialogBinding inflate(
            @NonNull LayoutInflater inflater) {
        // The single-argument form leaves the view without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewFloodSensorTemperatureThresholdDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the inflated view is returned unattached.
        return ((ViewFloodSensorTemperatureThresholdDialogBinding)ViewDataBinding.<ViewFloodSensorTemperatureThresholdDialogBinding>inflateInternal(inflater, R.layout.view_flood_sensor_temperature_threshold_dialog, null, false, component));
    }
    public static ViewFloodSensorTemperatureThresholdDialogBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated from this layout, instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewFloodSensorTemperatureThresholdDialogBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id tells the runtime which binding class to build for the view.
        return (ViewFloodSensorTemperatureThresholdDialogBinding)bind(component, view, R.layout.view_flood_sensor_temperature_threshold_dialog);
    }
}
