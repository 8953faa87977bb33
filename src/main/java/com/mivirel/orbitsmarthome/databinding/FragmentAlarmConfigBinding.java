/*
 * Binds the fragment_alarm_config layout to typed fields: two EditText inputs and a TextView
 * header under a ConstraintLayout root. Both inflate overloads inflate the layout and pass its
 * root to bind, which can also be called on a view inflated elsewhere. bind looks up the three IDs
 * in a fixed order and stops at the first one it does not find, so an instance exists only once
 * every field has been found non-null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentAlarmConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText alarmFailureEditText;

  @NonNull
  public final EditText alarmWarningEditText;

  @NonNull
  public final TextView rainDelayHeader;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private FragmentAlarmConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText alarmFailureEditText, @NonNull EditText alarmWarningEditText,
      @NonNull TextView rainDelayHeader) {
    this.rootView = rootView;
    this.alarmFailureEditText = alarmFailureEditText;
    this.alarmWarningEditText = alarmWarningEditText;
    this.rainDelayHeader = rainDelayHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from the
    // parent without adding the view; attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_alarm_config, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so that flag needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmConfigBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labeled block with id still set to that view's ID, skipping
    // the return and falling through to the throw.
    missingId: {
      id = R.id.alarm_failure_edit_text;
      EditText alarmFailureEditText = rootView.findViewById(id);
      if (alarmFailureEditText == null) {
        break missingId;
      }

      id = R.id.alarm_warning_edit_text;
      EditText alarmWarningEditText = rootView.findViewById(id);
      if (alarmWarningEditText == null) {
        break missingId;
      }

      id = R.id.rain_delay_header;
      TextView rainDelayHeader = rootView.findViewById(id);
      if (rainDelayHeader == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentAlarmConfigBinding((ConstraintLayout) rootView, alarmFailureEditText,
          alarmWarningEditText, rainDelayHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
