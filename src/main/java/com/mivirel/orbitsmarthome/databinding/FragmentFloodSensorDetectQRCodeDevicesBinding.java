/*
 * Declares the binding for the flood sensor QR code device detection screen: final fields for its
 * views, including a nested FloodSensorBackToolbarBinding for the toolbar, plus two bindable
 * variables, a view model and an onboarding callback. Static inflate and bind methods create or
 * attach an instance for the fragment_flood_sensor_detect_q_r_code_devices layout through
 * ViewDataBinding. The variable setters are abstract and left to a subclass.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeViewModel;

public abstract class FragmentFloodSensorDetectQRCodeDevicesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView findDevicesRv;

  /**
   * Holds the binding of an included toolbar layout, not a plain view.
   */
  @NonNull
  public final FloodSensorBackToolbarBinding floodSensorDetectQRCodeToolbar;

  @NonNull
  public final Button floodSensorManualQRCodeText;

  @NonNull
  public final Button floodSensorQRCodeContinueButton;

  @NonNull
  public final TextView floodSensorQRCodeInstructions;

  @NonNull
  public final Button floodSensorQRCodeNextButton;

  @NonNull
  public final Guideline horizontalBottom;

  @NonNull
  public final Guideline verticalLeft;

  @NonNull
  public final Guideline verticalRight;

  /**
   * Set only by subclasses through the abstract setters; the getters below just return the stored
   * reference.
   */
  @Bindable
  protected FloodSensorDetectQRCodeViewModel mViewModel;

  @Bindable
  protected FloodSensorOnBoardingCallback mScanDevicesCallback;

  /**
   * The views arrive already located, so this constructor only stores them; _localFieldCount is
   * handed on to ViewDataBinding.
   */
  protected FragmentFloodSensorDetectQRCodeDevicesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView findDevicesRv,
      FloodSensorBackToolbarBinding floodSensorDetectQRCodeToolbar,
      Button floodSensorManualQRCodeText, Button floodSensorQRCodeContinueButton,
      TextView floodSensorQRCodeInstructions, Button floodSensorQRCodeNextButton,
      Guideline horizontalBottom, Guideline verticalLeft, Guideline verticalRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.findDevicesRv = findDevicesRv;
    this.floodSensorDetectQRCodeToolbar = floodSensorDetectQRCodeToolbar;
    this.floodSensorManualQRCodeText = floodSensorManualQRCodeText;
    this.floodSensorQRCodeContinueButton = floodSensorQRCodeContinueButton;
    this.floodSensorQRCodeInstructions = floodSensorQRCodeInstructions;
    this.floodSensorQRCodeNextButton = floodSensorQRCodeNextButton;
    this.horizontalBottom = horizontalBottom;
    this.verticalLeft = verticalLeft;
    this.verticalRight = verticalRight;
  }

  /**
   * Abstract, so this class never updates mViewModel itself.
   */
  public abstract void setViewModel(@Nullable FloodSensorDetectQRCodeViewModel viewModel);

  @Nullable
  public FloodSensorDetectQRCodeViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setScanDevicesCallback(@Nullable FloodSensorOnBoardingCallback scanDevicesCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getScanDevicesCallback() {
    return mScanDevicesCallback;
  }

  /**
   * Delegates with the default binding component from DataBindingUtil.
   */
  @NonNull
  public static FragmentFloodSensorDetectQRCodeDevicesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorDetectQRCodeDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is returned unattached, and
    // LayoutInflater ignores its layout parameters.
    return ViewDataBinding.<FragmentFloodSensorDetectQRCodeDevicesBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_detect_q_r_code_devices, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorDetectQRCodeDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorDetectQRCodeDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Same as above but with the caller's parent and attach choice.
    return ViewDataBinding.<FragmentFloodSensorDetectQRCodeDevicesBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_detect_q_r_code_devices, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorDetectQRCodeDevicesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorDetectQRCodeDevicesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for an existing view by this layout's id and casts the result.
    return (FragmentFloodSensorDetectQRCodeDevicesBinding)bind(component, view, R.layout.fragment_flood_sensor_detect_q_r_code_devices);
  }
}
