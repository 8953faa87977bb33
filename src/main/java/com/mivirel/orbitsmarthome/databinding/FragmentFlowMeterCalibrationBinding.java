/*
 * Holds direct references to the two EditTexts of the flow meter calibration layout, whose root is
 * a LinearLayout. The inflate methods build the view hierarchy and then call bind, which looks up
 * each required id and fails with the missing id's resource name.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentFlowMeterCalibrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText kValue;

  @NonNull
  public final EditText offsetValue;

  private FragmentFlowMeterCalibrationBinding(@NonNull final LinearLayout rootView,
      @NonNull final EditText kValue, @NonNull final EditText offsetValue) {
    this.rootView = rootView;
    this.kValue = kValue;
    this.offsetValue = offsetValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlowMeterCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlowMeterCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added only afterwards, so attachToParent being
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_flow_meter_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlowMeterCalibrationBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the last id tried, so the exception
    // names the exact view that was not found.
    missingId: {
      id = R.id.k_value;
      EditText kValue = rootView.findViewById(id);
      if (kValue == null) {
        break missingId;
      }

      id = R.id.offset_value;
      EditText offsetValue = rootView.findViewById(id);
      if (offsetValue == null) {
        break missingId;
      }

      // The cast assumes rootView is the LinearLayout root of this layout.
      return new FragmentFlowMeterCalibrationBinding((LinearLayout) rootView, kValue, offsetValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
