/*
 * Declares the abstract binding for the QR code scanning layout: the camera container, the
 * instruction texts, the manual-entry button, the toolbar and the layout guidelines, plus one
 * bindable variable, the QR code callback. Instances come from the inflate and bind factories,
 * which pass the layout id to ViewDataBinding so that it can create the concrete binding. The
 * callback is set through the abstract setter, and the getter only reads the stored field.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;

public abstract class FragmentFloodSensorScanQrCodeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cameraContainer;

  @NonNull
  public final Button floodSensorManualQRCodeText;

  @NonNull
  public final Guideline floodSensorQRCodeHorizontalBottom;

  @NonNull
  public final TextView floodSensorQRCodeInstructions;

  @NonNull
  public final TextView floodSensorQRCodeInstructionsTwo;

  @NonNull
  public final Toolbar floodSensorQRCodeToolbar;

  @NonNull
  public final Guideline floodSensorQRCodeVerticalLeft;

  @NonNull
  public final Guideline floodSensorQRCodeVerticalRight;

  @NonNull
  public final ConstraintLayout qrCodeTextLayout;

  /**
   * This field is written only by the concrete setQRCodeCallback, and getQRCodeCallback returns it
   * as it was last set.
   */
  @Bindable
  protected FloodSensorOnBoardingCallback mQRCodeCallback;

  /**
   * _localFieldCount is the number of observable fields the concrete binding watches; it is passed
   * to ViewDataBinding unchanged.
   */
  protected FragmentFloodSensorScanQrCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout cameraContainer, Button floodSensorManualQRCodeText,
      Guideline floodSensorQRCodeHorizontalBottom, TextView floodSensorQRCodeInstructions,
      TextView floodSensorQRCodeInstructionsTwo, Toolbar floodSensorQRCodeToolbar,
      Guideline floodSensorQRCodeVerticalLeft, Guideline floodSensorQRCodeVerticalRight,
      ConstraintLayout qrCodeTextLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraContainer = cameraContainer;
    this.floodSensorManualQRCodeText = floodSensorManualQRCodeText;
    this.floodSensorQRCodeHorizontalBottom = floodSensorQRCodeHorizontalBottom;
    this.floodSensorQRCodeInstructions = floodSensorQRCodeInstructions;
    this.floodSensorQRCodeInstructionsTwo = floodSensorQRCodeInstructionsTwo;
    this.floodSensorQRCodeToolbar = floodSensorQRCodeToolbar;
    this.floodSensorQRCodeVerticalLeft = floodSensorQRCodeVerticalLeft;
    this.floodSensorQRCodeVerticalRight = floodSensorQRCodeVerticalRight;
    this.qrCodeTextLayout = qrCodeTextLayout;
  }

  /**
   * The concrete class must store the callback and request a rebind so that whatever uses it in
   * the layout sees the new value.
   */
  public abstract void setQRCodeCallback(@Nullable FloodSensorOnBoardingCallback qRCodeCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getQRCodeCallback() {
    return mQRCodeCallback;
  }

  @NonNull
  public static FragmentFloodSensorScanQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. The deprecated overload accepts a component supplied
    // by the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorScanQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The QR code layout id tells inflateInternal what to inflate and which binding to create for
    // it.
    return ViewDataBinding.<FragmentFloodSensorScanQrCodeBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_scan_qr_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorScanQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorScanQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return ViewDataBinding.<FragmentFloodSensorScanQrCodeBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_scan_qr_code, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorScanQrCodeBinding bind(@NonNull View view) {
    // Binds a view that has already been inflated from the QR code layout, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorScanQrCodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the binding class created for the view, and the result is cast to this
    // abstract type.
    return (FragmentFloodSensorScanQrCodeBinding)bind(component, view, R.layout.fragment_flood_sensor_scan_qr_code);
  }
}
